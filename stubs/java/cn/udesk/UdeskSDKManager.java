/*
 * Stand-in for the Udesk customer-service SDK's entry (not served by the registries; the chat is
 * a service that is not rebuilt here): entering the chat prints who opened it.
 */
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        System.out.println("[udesk] chat opened for " + sdkToken + " " + config.defaultUserInfo + " " + config.customerUrl);
    }
}
