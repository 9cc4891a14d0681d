/* Stand-in for the LiteAV player demo module (not served): formats seconds as mm:ss. */
package com.tencent.liteav.demo.play.utils;

import java.util.Locale;

public class TCTimeUtils {
    public static String formattedTime(long second) {
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }
}
