/* Formats play times for the players, and count-downs given in seconds. */
package com.bellevex.kxlapp.utils;

import java.util.Locale;

public class TimeUtil {
    /** A time in milliseconds as mm:ss, or hh:mm:ss from an hour on. */
    public static String getFormatTime(int ms) {
        return getFormatTime((long) ms);
    }

    public static String getFormatTime(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds as "HH:mm:ss" (hours may pass 24). */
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

    /** A duration in seconds, given as text, as "HH:mm:ss". */
    public static String getFormatBigTime(String seconds) {
        return strForTime(Long.parseLong(seconds));
    }
}
