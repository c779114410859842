package com.dradera.www.utils;

import android.text.TextUtils;

public class UIUtils {

    /**
     * A mainland China mobile number: 11 digits, 1 then 3-9.
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
