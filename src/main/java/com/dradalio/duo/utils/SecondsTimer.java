/*
 * Counts whole seconds on the main looper, calling onTick with the remaining count, then
 * onFinished.
 */
package com.dradalio.duo.utils;

import android.os.Handler;
import android.os.Looper;

import com.dradalio.duo.interfaces.TimeCallback;

/**
 * 秒级倒计时：立即回调剩余秒数，之后每秒一次，到 0 时回调结束
 */
public class SecondsTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeCallback callback;
    private final int seconds;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                callback.onFinished();
                return;
            }
            // Passes the current value, then decrements it. For seconds = 3 this gives onTick(3)
            // at once, then 2 and 1 a second apart, and onFinished after three seconds.
            callback.onTick(left--);
            handler.postDelayed(this, 1000);
        }
    };

    public SecondsTimer(TimeCallback callback, int seconds) {
        this.callback = callback;
        this.seconds = seconds;
    }

    public void start() {
        // Removing the pending tick first stops a restart from running two countdowns at once.
        cancel();
        left = seconds;
        // The first tick runs synchronously, so when seconds is 0 or less, onFinished is called
        // inside start().
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
