// Stand-in for Android-AlertView (com.bigkoo.alertview), written for this app: only the members the app calls.
package com.bigkoo.alertview;

public interface OnDismissListener {
    /** o is the AlertView that closed. */
    void onDismiss(Object o);
}
