/*
 * Callback with a location success flag and a location message string.
 */
package com.dradalio.duo.interfaces;

public interface GpsLocationCallBackInterface {
    void callback(boolean isOpenSuccess, String locationMsg);
}
