// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    /** The time the wheels show, each time one of them is turned. */
    void onTimeSelectChanged(Date date);
}
