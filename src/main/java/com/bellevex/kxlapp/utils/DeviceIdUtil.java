/*
 * The device's id (Android id), which stands for a user who is not logged in.
 */
package com.bellevex.kxlapp.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
