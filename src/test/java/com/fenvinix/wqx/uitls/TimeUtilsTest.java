/*
 * Checks that TimeUtils turns "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds and back, and
 * that null, empty or differently formatted text gives 0.
 */
package com.fenvinix.wqx.uitls;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void datesTurnIntoMillisAndBack() {
        long t = TimeUtils.getStringToDate("2016-05-06 07:08:09");
        // Comparing a difference of one second keeps the test independent of the time zone.
        assertEquals(1000, TimeUtils.getStringToDate("2016-05-06 07:08:10") - t);
        assertEquals("2016-05-06 07:08:09", TimeUtils.getDateToString(t, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2016-05-06", TimeUtils.getDateToString(t, "yyyy-MM-dd"));
    }

    @Test
    public void missingOrUnreadableDatesAreZero() {
        assertEquals(0, TimeUtils.getStringToDate(null));
        assertEquals(0, TimeUtils.getStringToDate(""));
        assertEquals(0, TimeUtils.getStringToDate("2016/05/06"));
    }
}
