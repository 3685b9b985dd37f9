/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here. Only the members
 * the app calls (activity/ubao/UbaoDrivingAct). The fix comes from the device, through Android's
 * LocationManager; see LocationClient.
 */
package com.baidu.location;

/**
 * One location fix, in degrees.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
