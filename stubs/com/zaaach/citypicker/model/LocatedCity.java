// Stand-in for CityPicker 2.0 (com.zaaach.citypicker), written for this app: only the members the app calls.
package com.zaaach.citypicker.model;

/** The city the device is in, shown at the top of the picker. */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
