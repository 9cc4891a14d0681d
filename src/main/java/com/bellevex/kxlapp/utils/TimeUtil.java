/*
 * Formats lengths of time given in seconds: a count-down in hours, minutes and seconds.
 */
package com.bellevex.kxlapp.utils;

import java.util.Locale;

public class TimeUtil {

    /** seconds as "HH:mm:ss" (hours may pass 24). */
    public static String strForTime(long seconds) {
        return strForTimeToHour(seconds) + ":" + strForTimeToMinute(seconds) + ":" + strForTimeToSecond(seconds);
    }

    public static String strForTimeToHour(long seconds) {
        return String.format(Locale.US, "%02d", seconds / 3600);
    }

    public static String strForTimeToMinute(long seconds) {
        return String.format(Locale.US, "%02d", seconds / 60 % 60);
    }

    public static String strForTimeToSecond(long seconds) {
        return String.format(Locale.US, "%02d", seconds % 60);
    }
}
