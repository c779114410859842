package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure (com.umeng.commonsdk). The real one registers the app with the vendor's
 * servers; this one only keeps the log switch and logs what it was given.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean log;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (log) {
            Log.i("UMConfigure", "init " + appKey + " channel " + channel + " device type " + deviceType);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        log = enabled;
    }
}
