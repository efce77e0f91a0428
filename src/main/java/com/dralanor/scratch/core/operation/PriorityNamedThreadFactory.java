/*
 * Supplies executor threads, each with a numbered name, a clamped priority and daemon status.
 */
package com.dralanor.scratch.core.operation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named after the queue, e.g. "network-1", "network-2", with the given
 * java.lang.Thread priority (1 lowest to 10 highest).
 */
public class PriorityNamedThreadFactory implements ThreadFactory {
    private final int threadPriority;
    private final String threadName;
    private final AtomicInteger threadCount = new AtomicInteger();

    public PriorityNamedThreadFactory(int threadPriority, String threadName) {
        // Clamped so that setPriority never throws: 0 becomes 1 and 12 becomes 10.
        this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet is atomic, so concurrent calls get distinct numbers starting at 1.
        Thread thread = new Thread(runnable, threadName + "-" + threadCount.incrementAndGet());
        thread.setPriority(threadPriority);
        // Daemon threads do not keep the JVM running at exit.
        thread.setDaemon(true);
        return thread;
    }
}
