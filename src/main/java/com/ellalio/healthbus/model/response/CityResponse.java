/*
 * Holds three lists of City and Province beans behind plain getters and setters: hot cities,
 * provinces and direct cities. Setters store the given list object itself and getters return that
 * same object, so each field stays null until its setter is called.
 */
package com.ellalio.healthbus.model.response;

import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.util.ArrayList;

public class CityResponse {
    ArrayList<City> hotcityList;
    ArrayList<Province> provinceList;
    ArrayList<City> directCityList;

    public ArrayList<City> getHotcityList() {
        return hotcityList;
    }

    public void setHotcityList(ArrayList<City> hotcityList) {
        this.hotcityList = hotcityList;
    }

    public ArrayList<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(ArrayList<Province> provinceList) {
        this.provinceList = provinceList;
    }

    public ArrayList<City> getDirectCityList() {
        return directCityList;
    }

    public void setDirectCityList(ArrayList<City> directCityList) {
        this.directCityList = directCityList;
    }
}
