/*
 * Reads and writes one value in a named SharedPreferences file.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.utils;

import android.content.Context;

/**
 * Each call looks the file up by name with MODE_PRIVATE, and the platform keeps one shared
 * instance per name, so every method here reads and writes the same values.
 */
public class SPUtils {

    public static void setStringPreferences(Context context, String name, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringPreference(Context context, String name, String key, String defaultValue) {
        // defaultValue comes back when the key is absent.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setBooleanPreferences(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String name, String key, boolean defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
