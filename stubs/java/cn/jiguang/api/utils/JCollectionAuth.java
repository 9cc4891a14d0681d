/*
 * Stand-in for the JiGuang push SDK's consent switch (not served by the registries): it keeps
 * whether the user has allowed the SDK to collect data, per context's application.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

}
