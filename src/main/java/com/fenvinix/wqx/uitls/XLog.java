/*
 * Static logging entry points whose bodies are all empty, so every call returns without writing
 * anything.
 */
package com.fenvinix.wqx.uitls;

public class XLog {

    private static final String PREFIX="zp:::";
    public static final String TAG = "uabor_log";

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }

    public static void e(String msg) {
    }

    public static void h(String msg) {
    }

    public static void i(String msg) {
    }
    public static void d(String tag, String msg) {
    }
    public static void d(String tag,Object msg){
        // msg.toString() runs first, so a null msg throws NullPointerException even though nothing
        // is logged; the e and w Object overloads behave the same.
        d(tag,msg.toString());
    }

    public static void e(String tag, String msg) {
    }
    public static void e(String tag,Object msg){
        e(tag,msg.toString());
    }

    public static void w(String tag, String msg) {
    }
    public static void w(String tag,Object msg){
        w(tag, msg.toString());
    }
}
