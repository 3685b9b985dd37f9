/*
 * Stand-in for the Baidu map SDK's initializer, which cannot be had here (the SDK and its key check are
 * not available). Only the member the app calls (app/App). The stand-ins in com.baidu.* need no setup,
 * so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
