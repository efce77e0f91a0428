package com.dralanor.coffeeshop.crema.concurrent;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task now when called on the UI thread, otherwise posts it to the UI thread.
     */
    public static void runOnUiThread(Runnable task) {
        if (isUIThread()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    /**
     * Posts the task to the UI thread to run after delayMs milliseconds.
     */
    public static void runOnUiThread(Runnable task, long delayMs) {
        MAIN_HANDLER.postDelayed(task, delayMs);
    }

    /**
     * Sleeps for the given time; an interruption ends the sleep early and keeps the thread's
     * interrupted flag set.
     */
    public static void sleepSilently(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
