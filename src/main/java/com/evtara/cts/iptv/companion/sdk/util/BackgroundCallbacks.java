/*
 * Runs listener callbacks asynchronously on a pool shared by all instances, catching and logging
 * anything a callback throws so a failing callback only leaves a log entry.
 */
package com.evtara.cts.iptv.companion.sdk.util;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundCallbacks {

    /**
     * Static with three threads, so up to three callbacks from any instance run at once and their
     * order is not guaranteed.
     */
    private static final Executor callbackExecutor = Executors.newFixedThreadPool(3);

    public void executeCallback(final ListenerCallback callback) {
        callbackExecutor.execute(() -> {
            try {
                callback.callback();
            } catch (Throwable ex) {
                Log.wtf("CompanionSDK", "Unhandled exception catched on callback", ex);
            }
        });
    }

    public interface ListenerCallback {
        void callback();
    }
}
