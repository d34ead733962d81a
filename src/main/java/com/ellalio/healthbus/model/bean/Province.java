/*
 * A province name with its list of cities, carried between Android components as a Parcelable. The
 * CREATOR rebuilds an instance through the Parcel constructor, which must read in the same order
 * writeToParcel writes.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 类描述： 省份及其城市 <br>
 */
public class Province implements Parcelable {
    String provinceName;
    ArrayList<City> cityList;

    public Province() {
    }

    /**
     * Reads the name first and the city list second, mirroring writeToParcel; swapping either side
     * would misread the parcel.
     */
    protected Province(Parcel in) {
        provinceName = in.readString();
        cityList = in.createTypedArrayList(City.CREATOR);
    }

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel in) {
            return new Province(in);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };

    public String getProvinceName() {
        return provinceName;
    }

    public ArrayList<City> getCityList() {
        return cityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceName);
        dest.writeTypedList(cityList);
    }
}
