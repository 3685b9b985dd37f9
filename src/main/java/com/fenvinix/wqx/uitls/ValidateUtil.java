package com.fenvinix.wqx.uitls;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvinix.wqx.app.App;

/**
 * Input checks (phone, ID card, server address) and device checks (network, camera).
 */
public class ValidateUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getsInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An 11-digit mobile number starting with 1, e.g. 13800001111.
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * A 15-digit ID card number, or an 18-character one (17 digits and a digit or X) whose last
     * character is the checksum of the first 17.
     */
    public static boolean isValidateId(String s) {
        if (s == null) {
            return false;
        }
        if (s.matches("\\d{15}")) {
            return true;
        }
        if (!s.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Masks the middle of an 11-digit phone, e.g. 138****1111. Other text is returned as is.
     */
    public static String mobileJ(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * An IPv4 address with an optional port, e.g. 127.0.0.1:8080.
     */
    public static boolean ipCheck(String s) {
        if (s == null) {
            return false;
        }
        String octet = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
        String port = "(:([1-9]\\d{0,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?";
        return s.matches(octet + "(\\." + octet + "){3}" + port);
    }

    /**
     * Opens and releases the camera; false when it cannot be opened.
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
