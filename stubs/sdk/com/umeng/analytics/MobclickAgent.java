/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had here:
 * the old release the app was written against (the one that still has updateOnlineConfig) is not served,
 * and the analytics server is not reachable. Only the members the app calls. Analytics report nothing to
 * the app's own behaviour, so every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Would fetch the online parameters; there is no Umeng server here. */
    public static void updateOnlineConfig(Context context) {
    }

    /** Would install Umeng's crash reporter; crashes are left to the platform. */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    /** Session start of an activity; nothing is recorded. */
    public static void onResume(Context context) {
    }

    /** Session end of an activity; nothing is recorded. */
    public static void onPause(Context context) {
    }

    /** A custom event such as "uabor_register"; nothing is recorded. */
    public static void onEvent(Context context, String eventId) {
    }

    /** Start of a page (fragment) view; nothing is recorded. */
    public static void onPageStart(String pageName) {
    }

    /** End of a page (fragment) view; nothing is recorded. */
    public static void onPageEnd(String pageName) {
    }
}
