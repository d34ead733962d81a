/*
 * A Parcelable city record: a long id, a name and an int service status, written and read in that
 * order. The public no-argument constructor and the setters for id and name let code build a city
 * directly. Service status has only a getter, so such a city keeps status 0.
 */
package com.ellalio.healthbus.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述： 城市 <br>
 */
public class City implements Parcelable {
    long cityId;
    String cityName;
    /**
     * 是否开通服务 1为已开通
     */
    int serviceStatus;

    public City() {
    }

    /**
     * Read types must match the writes (readLong for cityId, readInt for serviceStatus); a
     * mismatched read shifts every later value.
     */
    protected City(Parcel in) {
        cityId = in.readLong();
        cityName = in.readString();
        serviceStatus = in.readInt();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cityId);
        dest.writeString(cityName);
        dest.writeInt(serviceStatus);
    }
}
