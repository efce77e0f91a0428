/*
 * Builds the fallback configurator: apply() hands a new instance to
 * SCRATCHConfiguration.configure, which then asks it for each piece. Every timer made by one
 * DaemonTimerFactory shares that factory's single java.util.Timer, so their callbacks run one
 * after another on its one thread. Each DaemonTimer wraps at most one TimerTask and guards its
 * state with its own lock.
 */
package com.dralanor.scratch.core;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.debug.SCRATCHCallStackServiceImpl;
import com.dralanor.scratch.core.logging.SCRATCHLoggerService;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.java.SCRATCHConfiguratorJava;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Configuration applied when SCRATCH is used before anything called SCRATCHConfiguration.configure:
 * the system clock, one-shot timers on a shared daemon thread, the default json and date formatter
 * factories, and no logger service (log calls are dropped).
 */
public final class SCRATCHDefaultConfigurator extends SCRATCHConfiguratorJava {

    /**
     * Only apply() creates instances.
     */
    private SCRATCHDefaultConfigurator() {
    }

    public static void apply() {
        SCRATCHConfiguration.configure(new SCRATCHDefaultConfigurator());
    }

    @Override
    public SCRATCHTimerFactory createNewTimerFactory() {
        return new DaemonTimerFactory();
    }

    @Override
    public SCRATCHLoggerService createLogerService() {
        return null;
    }

    @Override
    public SCRATCHDateProvider createNewDateProvider() {
        return new SCRATCHSystemDateProvider();
    }

    @Override
    public SCRATCHCallStackService createCallStackService() {
        return new SCRATCHCallStackServiceImpl();
    }

    private static class DaemonTimerFactory implements SCRATCHTimerFactory {
        /**
         * A daemon thread does not keep the JVM from exiting, so timers still pending at shutdown
         * may never fire.
         */
        private final Timer timer = new Timer("SCRATCHDefaultTimer", true);

        @Override
        public SCRATCHTimer createNew() {
            return new DaemonTimer(timer);
        }
    }

    /**
     * Fires its callback once on the timer thread unless cancelled first; it can be scheduled once.
     */
    private static class DaemonTimer implements SCRATCHTimer {
        private final Timer timer;
        private TimerTask task;
        private boolean cancelled;

        DaemonTimer(Timer timer) {
            this.timer = timer;
        }

        @Override
        public synchronized void schedule(final SCRATCHTimerCallback callback, long delay) {
            // Because task is set on the first call, a second schedule throws even after cancel.
            if (task != null) {
                throw new IllegalStateException("You can only schedule a timer once");
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    // An exception escaping run() would end the Timer thread and make every later
                    // schedule on this factory fail, so it goes to the thread's handler instead.
                    try {
                        callback.onTimeCompletion();
                    } catch (RuntimeException e) {
                        Thread current = Thread.currentThread();
                        current.getUncaughtExceptionHandler().uncaughtException(current, e);
                    }
                }
            };
            // If cancel() came first, the task is built but never handed to the timer, so the
            // callback never runs.
            if (!cancelled) {
                // Timer.schedule rejects negative delays, so they become 0, e.g. -5 fires at once.
                timer.schedule(task, Math.max(0, delay));
            }
        }

        @Override
        public synchronized void cancel() {
            // Setting the flag lets a cancel made before schedule still take effect.
            cancelled = true;
            if (task != null) {
                task.cancel();
            }
        }
    }
}
