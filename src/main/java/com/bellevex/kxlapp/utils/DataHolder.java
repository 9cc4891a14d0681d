/*
 * Keeps data too large for an intent (a list of questions) for the next screen, by key.
 */
package com.bellevex.kxlapp.utils;

import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();
    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public void setData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }
}
