/*
 * Static wrapper over the private "jdd_sdk" SharedPreferences file. Every accessor uses sp, so
 * init must run first, which JddManager.init does.
 */
package com.dradalio.duo.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储，JddManager.init 时初始化
 */
public class PreferManager {
    private static SharedPreferences sp;

    public static void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences("jdd_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply writes to disk in the background, but reads made right after already see the new
        // value.
        sp.edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key gives "".
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
