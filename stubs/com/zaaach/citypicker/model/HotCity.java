// Stand-in for CityPicker 2.0 (com.zaaach.citypicker), written for this app: only the members the app calls.
package com.zaaach.citypicker.model;

/** A city offered as a shortcut in the picker. */
public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
