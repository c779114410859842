/*
 * Posts Runnables to the main thread's message queue.
 */
package com.dradalio.duo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class Platform {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Platform get() {
        // Each call builds a new Platform with its own main-looper Handler.
        return new Platform();
    }

    public void execute(Runnable runnable) {
        // Runs later on the main thread, even when called from the main thread.
        handler.post(runnable);
    }
}
