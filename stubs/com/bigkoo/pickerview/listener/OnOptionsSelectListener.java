// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index on each of the three wheels, when the submit button v is tapped. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
