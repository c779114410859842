/*
 * Keeps the card-scanner settings in the private "idcard_configuration" preferences file, so
 * values set before opening the scanner screen are read there.
 */
package com.jalvano.auth.idcardlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 身份证扫描的配置：横竖屏、扫描哪一面（1 人像面，2 国徽面）、设备的授权UUID
 */
public class Configuration {
    private static final String PREF_NAME = "idcard_configuration";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setIsVertical(Context context, boolean isVertical) {
        sp(context).edit().putBoolean("isVertical", isVertical).apply();
    }

    public static void setCardType(Context context, int cardType) {
        sp(context).edit().putInt("cardType", cardType).apply();
    }

    public static int getCardType(Context context) {
        // Falls back to 1, the portrait side, when nothing was set.
        return sp(context).getInt("cardType", 1);
    }

    /**
     * 首次调用时生成并保存，之后返回同一个值
     */
    public static String getUUID(Context context) {
        String uuid = sp(context).getString("uuid", null);
        // null, not an empty string, marks "never generated", so a stored value is returned on
        // every later call.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
