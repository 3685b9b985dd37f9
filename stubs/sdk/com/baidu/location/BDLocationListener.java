/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here. Only the members
 * the app calls (activity/ubao/UbaoDrivingAct). The fix comes from the device, through Android's
 * LocationManager; see LocationClient.
 */
package com.baidu.location;

/**
 * Told each fix a LocationClient gets, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
