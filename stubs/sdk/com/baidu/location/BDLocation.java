// Stand-in for Baidu location's fix (com.baidu.location, native, served by no registry). Only the members
// the app calls.
package com.baidu.location;

public class BDLocation {

    private final String city;
    private final double latitude;
    private final double longitude;

    public BDLocation(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
