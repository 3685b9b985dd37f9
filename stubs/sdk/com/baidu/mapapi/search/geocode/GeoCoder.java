/*
 * Stand-in for the Baidu map SDK's geocoder, which cannot be had here. The app (DriverDetailAct) only
 * keeps two GeoCoder fields, never makes one and calls destroy() on them, so that is the only member.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    /** Frees the geocoder; this stand-in holds nothing. */
    public void destroy() {
    }
}
