package com.fenvinix.wqx.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text and epoch milliseconds.
 */
public class TimeUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats epoch ms with the pattern, e.g. "yyyy-MM-dd".
     */
    public static String getDateToString(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to epoch ms; null or unparseable text gives 0.
     */
    public static long getStringToDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
