/*
 * Holds city lists in one process-wide instance that getInstance creates lazily. Each setter
 * stores the list reference it is given, and each getter returns it, or null if nothing was set.
 * isEmpty looks only at hot cities and provinces, so a cache holding just direct cities still
 * reports empty.
 */
package com.ellalio.healthbus.common.util;

import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.util.ArrayList;

public class CityCache {
    ArrayList<City> hotCities;
    ArrayList<Province> provinces;
    ArrayList<City> directCities;



    /**
     * Created on the first getInstance call, with no locking.
     */
    static CityCache instance = null;

    public static CityCache getInstance() {
        if (instance == null) {
            instance = new CityCache();
        }
        return instance;
    }

    // true when neither hot cities nor provinces have been loaded
    public boolean isEmpty(){
        return (hotCities == null || hotCities.size() <= 0) && (provinces == null || provinces.size() <= 0);
    }

    public ArrayList<City> getHotCities() {
        return hotCities;
    }

    public void setHotCities(ArrayList<City> hotCities) {
        this.hotCities = hotCities;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<Province> provinces) {
        this.provinces = provinces;
    }

    public ArrayList<City> getDirectCities() {
        return directCities;
    }

    public void setDirectCities(ArrayList<City> cities) {

        this.directCities = cities;
    }
}
