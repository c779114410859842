/*
 * Static helpers for building SDK URLs, checking connectivity and page liveness, hiding the
 * keyboard and reading device identifiers. Each identifier reader returns an empty string when the
 * value is unavailable or reading it throws.
 */
package com.dradalio.duo.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dradalio.duo.JddManager;

public class AppUtils {

    /**
     * SDK 接口或页面的完整地址
     */
    public static String appendUrl(String path) {
        return JddManager.getInstance().getEnvironment().baseUrl + (path == null ? "" : path);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 页面（Activity 或 Fragment）为空、正在关闭或已销毁时为 true，其他对象视为存活
     */
    public static boolean isActivityFragmentDead(Object page) {
        // Null counts as dead, which also covers a fragment whose getActivity() returned null in
        // the recursive calls below.
        if (page == null) {
            return true;
        }
        if (page instanceof Activity) {
            Activity activity = (Activity) page;
            return activity.isFinishing() || activity.isDestroyed();
        }
        if (page instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) page;
            // A fragment is dead when it is detached or when its hosting Activity is finishing or
            // destroyed.
            return !fragment.isAdded() || isActivityFragmentDead(fragment.getActivity());
        }
        if (page instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) page;
            return !fragment.isAdded() || isActivityFragmentDead(fragment.getActivity());
        }
        // Objects that are neither an Activity nor a Fragment are treated as alive.
        return false;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard unconditionally for the window that the view is attached
            // to.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设备号；系统不允许读取 IMEI 时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        try {
            // Any exception is swallowed, for example a missing phone-state permission or a null
            // TelephonyManager, and reading then falls through to ANDROID_ID.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!StringUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            // 无权限
        }
        // An empty or null ANDROID_ID becomes "", so the result is never null.
        return StringUtils.getEmptyValue(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAdresseMAC(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info throws inside the try and yields "".
            return StringUtils.getEmptyValue(wifi.getConnectionInfo().getMacAddress(), "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimID(Context context) {
        try {
            return StringUtils.getEmptyValue(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(), "");
        } catch (Exception e) {
            return "";
        }
    }
}
