package com.dralanor.gokillswitch.internal;

import android.os.Handler;
import android.os.Looper;

public final class Util
{
    private Util()
    {
    }

    /**
     * Posts the task to the UI thread, even when called from it.
     */
    public static void runOnUiThread(Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
