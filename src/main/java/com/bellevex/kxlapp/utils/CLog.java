/*
 * The app's debug log: one call form, CLog.e(tag, message), written to the error log.
 */
package com.bellevex.kxlapp.utils;

import android.util.Log;

public class CLog {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
