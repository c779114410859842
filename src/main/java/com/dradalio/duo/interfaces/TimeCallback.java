/*
 * Countdown callback with a tick per second and an end call.
 */
package com.dradalio.duo.interfaces;

public interface TimeCallback {
    void onTick(int second);

    void onFinished();
}
