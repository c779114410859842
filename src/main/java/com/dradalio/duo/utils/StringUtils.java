/*
 * Null-tolerant string helpers for emptiness, defaults, upper-casing, percentages and date and
 * number padding.
 */
package com.dradalio.duo.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * a 占 b 的百分比（取整），b 为 0 时为 "0"
     */
    public static String get2DividePercent(int a, int b) {
        // Integer division truncates, so 1 and 3 give "33" and 2 and 3 give "66".
        return String.valueOf(b == 0 ? 0 : a * 100 / b);
    }

    public static String toUpperCaseString(String str) {
        // Locale.ROOT keeps the result independent of the device language.
        return str == null ? "" : str.toUpperCase(Locale.ROOT);
    }

    /**
     * 身份证有效期 "20150101" 显示为 "2015.01.01"，其他内容（如 "长期"）原样返回
     */
    public static String getIDCardTime(String time) {
        if (time != null && time.matches("\\d{8}")) {
            return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6);
        }
        // Null becomes "", while other non-matching text is returned unchanged.
        return getEmptyValue(time, "");
    }

    /**
     * 一位数字前补 0
     */
    public static String strFormat2(String str) {
        // "5" becomes "05", "12" is unchanged and null becomes "".
        return str != null && str.length() == 1 ? "0" + str : getEmptyValue(str, "");
    }

    public static String getEmptyValue(String value, String defValue) {
        return isEmpty(value) ? defValue : value;
    }
}
