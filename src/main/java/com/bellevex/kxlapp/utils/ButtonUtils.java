/*
 * Tells a second tap that comes within 500 ms of the last one, so that it can be ignored.
 */
package com.bellevex.kxlapp.utils;

import android.os.SystemClock;

public class ButtonUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;
    private static int lastId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    public static boolean isFastDoubleClick(int id) {
        return isFastDoubleClick(id, INTERVAL);
    }

    /** The same with another interval, in milliseconds. */
    public static boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.uptimeMillis();
        boolean fast = id == lastId && now - lastClickTime < interval;
        lastClickTime = now;
        lastId = id;
        return fast;
    }
}
