/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here. Only the members
 * the app calls (activity/ubao/UbaoDrivingAct). The fix comes from the device, through Android's
 * LocationManager; see LocationClient.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient. The coordinate type is kept but not applied: the stand-in reports
 * Android's fix as it is (WGS-84), with no shift into Baidu's "bd09ll" system.
 */
public class LocationClientOption {
    private String coorType;
    private boolean ignoreKillProcess;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }
}
