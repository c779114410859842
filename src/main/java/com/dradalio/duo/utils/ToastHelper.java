/*
 * Shows short or long toasts through the application context, and skips null or empty messages.
 */
package com.dradalio.duo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    private final Context context;

    private ToastHelper(Context context) {
        // Keeping only the application context means a toast helper holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static ToastHelper getInstance(Context context) {
        // Returns a new helper on every call, with no shared instance.
        return new ToastHelper(context);
    }

    public void showToast(int resId) {
        // Resolves the string resource first, so a resource that is an empty string shows nothing.
        showToast(context.getString(resId));
    }

    public void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
