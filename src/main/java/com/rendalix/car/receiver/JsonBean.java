package com.rendalix.car.receiver;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

/**
 * 省份: a province of citys.data with its cities; the picker shows its name.
 */
public class JsonBean implements IPickerViewData {
    private String name = "";
    private ArrayList<CityBean> cityList = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * 城市: a city with the names of its areas.
     */
    public static class CityBean {
        private String name = "";
        private ArrayList<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getArea() {
            return area;
        }

        public void setArea(ArrayList<String> area) {
            this.area = area;
        }
    }
}
