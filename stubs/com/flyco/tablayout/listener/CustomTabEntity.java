// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout), written for this app: only the members the app calls.
package com.flyco.tablayout.listener;

/** Title and icons of one CommonTabLayout tab; an icon id of 0 means no icon. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
