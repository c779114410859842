package com.dradalio.duo.component.permission;

/**
 * Callback handed to a {@link RationaleListener}.
 */
public interface Callback {

    /**
     * The rationale listener reports the user's choice through one of these two methods.
     */
    void onGranted();

    void onDenied();

}
