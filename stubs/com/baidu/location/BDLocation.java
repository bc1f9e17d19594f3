// Stand-in for the location SDK's BDLocation, which no registry serves: a plain holder of the
// fields that the app and LocationTask read and write.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String time;
    private String addrStr;

    public BDLocation() {
    }

    /** A copy of the given location. */
    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        time = other.time;
        addrStr = other.addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
