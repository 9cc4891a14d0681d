/*
 * Stand-in for the JPush SDK (not served by the registries; push delivery is a service that is not
 * rebuilt): it keeps the alias the app binds the device to, as the push server would.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
