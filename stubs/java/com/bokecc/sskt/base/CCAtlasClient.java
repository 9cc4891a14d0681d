/*
 * Stand-in for the CC classroom SDK's client (not served by the registries; the classroom is a
 * service that is not rebuilt here): the one shared client object.
 */
package com.bokecc.sskt.base;

public class CCAtlasClient {
    private static CCAtlasClient instance;

    public static synchronized CCAtlasClient getInstance() {
        if (instance == null) instance = new CCAtlasClient();
        return instance;
    }
}
