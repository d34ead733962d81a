/*
 * A Parcelable recipient-address record with read-only getters. Its nine string fields are written
 * to and read from a Parcel in one fixed order. There is no public constructor, so instances come
 * from the Parcel constructor through CREATOR, or from same-package code or reflection setting the
 * fields.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 收货地址 <br>
 */
public class Address implements Parcelable {
    String addressId;
    /**
     * 收货人
     */
    String name;
    String phone;
    String proviceName;
    String cityName;
    String countyName;
    String countyId;
    /**
     * 街道地址
     */
    String streetAddress;
    /**
     * 省市区加街道的完整地址
     */
    String fullAddress;

    /**
     * Must read fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so any swap silently mixes up values.
     */
    protected Address(Parcel in) {
        addressId = in.readString();
        name = in.readString();
        phone = in.readString();
        proviceName = in.readString();
        cityName = in.readString();
        countyName = in.readString();
        countyId = in.readString();
        streetAddress = in.readString();
        fullAddress = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Address objects and arrays from a
     * Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProviceName() {
        return proviceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor; a new field has to be added to both at the
        // same position.
        dest.writeString(addressId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(proviceName);
        dest.writeString(cityName);
        dest.writeString(countyName);
        dest.writeString(countyId);
        dest.writeString(streetAddress);
        dest.writeString(fullAddress);
    }
}
