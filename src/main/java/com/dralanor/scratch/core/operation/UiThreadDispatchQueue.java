package com.dralanor.scratch.core.operation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on the Android main thread. A task added from the main thread while none of this
 * queue's tasks is waiting or running runs at once; any other task is posted to the main looper,
 * so the tasks of one queue always run one at a time and in order.
 * Unlike AlwaysPostOnUiThreadDispatchQueue, it does not post when it can run inline.
 */
public final class UiThreadDispatchQueue implements SCRATCHDispatchQueue {
    private static volatile Handler mainThreadHandler;

    private final AtomicInteger pendingTaskCount = new AtomicInteger();

    private UiThreadDispatchQueue() {
    }

    public static SCRATCHDispatchQueue newInstance() {
        return new UiThreadDispatchQueue();
    }

    @Override
    public void add(final SCRATCHQueueTask queueTask) {
        final Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper && pendingTaskCount.compareAndSet(0, 1)) {
            try {
                queueTask.run();
            } finally {
                pendingTaskCount.decrementAndGet();
            }
        } else {
            pendingTaskCount.incrementAndGet();
            mainThreadHandler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        queueTask.run();
                    } finally {
                        pendingTaskCount.decrementAndGet();
                    }
                }
            });
        }
    }

    private static Handler mainThreadHandler(Looper mainLooper) {
        Handler handler = mainThreadHandler;
        // Rebuilt if the main looper changed, as it does between tests run in one process.
        if (handler == null || handler.getLooper() != mainLooper) {
            handler = new Handler(mainLooper);
            mainThreadHandler = handler;
        }
        return handler;
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    @Override
    public String toString() {
        return "UiThreadDispatchQueue";
    }
}
