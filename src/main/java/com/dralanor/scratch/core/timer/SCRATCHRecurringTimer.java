package com.dralanor.scratch.core.timer;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Repeats by chaining one-shot timers from the factory, each tick scheduling a fresh one.
 */
public class SCRATCHRecurringTimer implements SCRATCHTimer
{
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHTimerDriftManager driftManager;

    private SCRATCHTimerCallback callback;
    private final AtomicBoolean isStarted = new AtomicBoolean();
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    private final AtomicReference<SCRATCHTimer> currentTimerRef = new AtomicReference<>();

    public SCRATCHRecurringTimer(SCRATCHTimerFactory timerFactory)
    {
        this(timerFactory, new SCRATCHSystemDateProvider());
    }

    public SCRATCHRecurringTimer(SCRATCHTimerFactory timerFactory, SCRATCHDateProvider dateProvider)
    {
        this.timerFactory = Validate.notNull(timerFactory);
        this.driftManager = new SCRATCHTimerDriftManager(Validate.notNull(dateProvider));
    }

    @Override
    public void schedule(SCRATCHTimerCallback callback, long delayMs)
    {
        Validate.notNull(callback);
        Validate.isTrue(delayMs >= 0);
        // Single use, even after cancel.
        if (!isStarted.compareAndSet(false, true))
        {
            throw new RuntimeException("Cannot start timer twice. Hint: timer interval is " + delayMs + "ms");
        }
        this.callback = callback;
        driftManager.setDelayMs(delayMs);
        startTimer();
    }

    private void startTimer()
    {
        if (isCancelled.get())
        {
            return;
        }
        // When the previous tick ran later than a whole interval, the callback fires here
        // synchronously before the next timer is scheduled.
        if (driftManager.setStartMomentAndGetShouldFireNow())
        {
            callback.onTimeCompletion();
        }
        SCRATCHTimer timer = timerFactory.createNew();
        // Only one child timer may exist at a time; the previous tick must have cleared the
        // reference.
        Validate.isTrue(currentTimerRef.getAndSet(timer) == null); // If this assert fails, there is a problem with the recurring timer logic
        timer.schedule(new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                if (isCancelled.get())
                {
                    // At this point the timer is probably already cancelled, but it's safer to cancel again
                    cleanup();
                    return;
                }

                callback.onTimeCompletion();
                currentTimerRef.set(null); // Make sure the timer is done before calling "setCompleteMoment()"
                driftManager.setCompleteMoment();

                // The next tick is started from inside the current timer's callback.
                startTimer(); // Recursion
            }
        }, driftManager.getNextDelayMs());
        // Also catches a cancel made inside the user callback fired synchronously above.
        if (isCancelled.get())
        {
            cleanup();  // If the timer was cancelled while scheduling the next timer
        }
    }

    @Override
    public void cancel()
    {
        isCancelled.set(true);
        cleanup();
    }

    public void cleanup()
    {
        // getAndSet ensures each child is cancelled by at most one cleanup call, even under
        // concurrent cancels.
        SCRATCHTimer timerToCancel = currentTimerRef.getAndSet(null);
        SCRATCHCancelableUtil.safeCancel(timerToCancel);
    }
}
