/*
 * Shows short or long toasts from text or from a string resource; the int overloads take a
 * resource id, not a number to display.
 */
package com.dradera.www.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
