// Stand-in for CityPicker 2.0 (com.zaaach.citypicker), written for this app: only the members the app calls.
package com.zaaach.citypicker.model;

/** A city by name, with its province and area code. */
public class City {
    private final String name, province, code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
