/*
 * Typed wrappers over one private SharedPreferences file, "app_settings", opened from the given
 * Context on every call.
 */
package com.dradera.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (token, phone, switches).
 */
public class SPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Removing an absent key does nothing; later gets return the caller's default.
     */
    public static void remove(String key, Context context) {
        sp(context).edit().remove(key).apply();
    }
}
