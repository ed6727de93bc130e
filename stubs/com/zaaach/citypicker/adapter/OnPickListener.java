// Stand-in for CityPicker 2.0 (com.zaaach.citypicker), written for this app: only the members the app calls.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** A city was tapped; position 0 is the located city, then the hot cities in order. */
    void onPick(int position, City data);

    /** The user asked to locate again; answer with CityPicker.locateComplete(). */
    void onLocate();

    void onCancel();
}
