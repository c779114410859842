/*
 * Callback with a single boolean result.
 */
package com.dradalio.duo.interfaces;

public interface CallBackInterface {
    void callback(boolean flag);
}
