// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The chosen time, when the submit button v is tapped. */
    void onTimeSelect(Date date, View v);
}
