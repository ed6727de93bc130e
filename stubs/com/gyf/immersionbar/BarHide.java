// Stand-in for ImmersionBar (com.gyf.immersionbar) on the support library, written for this app: only the members the app calls.
package com.gyf.immersionbar;

/** Which system bars ImmersionBar.hideBar() hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR, FLAG_HIDE_NAVIGATION_BAR, FLAG_HIDE_BAR
}
