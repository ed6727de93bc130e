package com.rendalix.car.CarBrand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆品牌: one brand of car.data, under the letter it is listed by, with its types.
 */
public class Car {
    private final String letter;
    private final String name;
    private final ArrayList<String> typeList = new ArrayList<>();

    /**
     * From a brand entry of car.data: {"name": ..., "typeList": [...]}.
     */
    public Car(String letter, Map map) {
        this.letter = letter;
        Object nameObj = map.get("name");
        this.name = nameObj == null ? "" : nameObj.toString();
        Object types = map.get("typeList");
        if (types instanceof List) {
            for (Object type : (List) types) {
                typeList.add(String.valueOf(type));
            }
        }
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    @Override
    public String toString() {
        return letter + " " + name + " " + typeList;
    }
}
