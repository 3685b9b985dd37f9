/*
 * Static read and write helpers over a single private SharedPreferences file, looked up through
 * the App singleton on every call, so App.getsInstance() must be set first. Every write uses
 * commit(), which stores the change before returning, so a read made right after sees it.
 */
package com.fenvinix.wqx.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvinix.wqx.app.App;

/**
 * The app's settings, all in one SharedPreferences file. A value written here reads back at once.
 */
public class PreferencesUtil {

    private static final String SP_NAME = "wqx_prefs";

    private static SharedPreferences getSp() {
        return App.getsInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /**
     * After removal, getString returns the caller's default, or null when no default is given.
     */
    public static void removeString(String key) {
        getSp().edit().remove(key).commit();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(String key) {
        return getSp().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }
}
