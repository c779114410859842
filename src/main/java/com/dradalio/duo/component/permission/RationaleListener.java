package com.dradalio.duo.component.permission;

import android.content.Context;

/**
 * Shows the user why the permissions are needed.
 */
public interface RationaleListener<T> {

    /**
     * Show rationale dialog.
     *
     * @param context context.
     * @param permissions the permissions.
     * @param callback callback to report the user's choice.
     */
    void showRationale(Context context, T permissions, Callback callback);

}
