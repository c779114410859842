/*
 * Formats a Date as a year-month-day string.
 */
package com.dradalio.duo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDate2String(Date date) {
        // A new formatter per call means threads never share a SimpleDateFormat instance.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
