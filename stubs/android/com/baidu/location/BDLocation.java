/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves: the location a LocationClient delivers. It carries a time, a result type and a city;
 * no coordinates or address are made up, so those read as zero or null.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final String time;
    private final int locType;
    private final String city;

    BDLocation(String time, int locType, String city) {
        this.time = time;
        this.locType = locType;
        this.city = city;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public float getDirection() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public int getOperators() {
        return 0;
    }
}
