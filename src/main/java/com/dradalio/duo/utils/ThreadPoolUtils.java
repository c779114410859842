/*
 * Runs background tasks on one shared, process-wide executor.
 */
package com.dradalio.duo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {
    /**
     * A cached pool starts new threads as needed and reuses idle ones, with no upper limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
