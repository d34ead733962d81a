package com.ellalio.healthbus.common.util;

import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.util.ArrayList;

public class CityCache {
    ArrayList<City> cities;
    ArrayList<Province> provinces;
    ArrayList<City> hotCities;



    static CityCache instance = null;

    public static CityCache getInstance() {
        if (instance == null) {
            instance = new CityCache();
        }
        return instance;
    }

    // true when neither cities nor provinces have been loaded
    public boolean isEmpty(){
        return (cities == null || cities.size() <= 0) && (provinces == null || provinces.size() <= 0);
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
    }

    public ArrayList<City> getHotCities() {
        return hotCities;
    }

    public void setHotCities(ArrayList<City> cities) {

        this.hotCities = cities;
    }
}
