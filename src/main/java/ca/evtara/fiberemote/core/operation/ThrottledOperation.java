/*
 * Delays the start of a wrapped operation by a fixed number of milliseconds, using a timer from
 * the factory. start schedules a callback that starts the wrapped operation when the delay ends.
 * cancel stops the timer and cancels the wrapped operation, so cancelling before the delay keeps
 * it from ever starting.
 */
package ca.evtara.fiberemote.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

/**
 * A shallow operation that starts the wrapped operation after a given time.
 * If the operation is canceled before the time elapsed, the wrapped operation
 * is cancelled.
 */
public class ThrottledOperation extends SCRATCHShallowOperation<SCRATCHObservableCombineLatest.LatestValues>
{

    private final SCRATCHOperation<SCRATCHObservableCombineLatest.LatestValues> wrappedOperation;
    private final SCRATCHTimerFactory timerFactory;
    private final long throttleDelayInMs;
    /**
     * Null until start runs; cancel hands it to safeCancel whether or not start was called.
     */
    private SCRATCHTimer timer;

    public ThrottledOperation(SCRATCHOperation<SCRATCHObservableCombineLatest.LatestValues> wrappedOperation, SCRATCHTimerFactory timerFactory, long throttleDelayInMs)
    {
        this.wrappedOperation = wrappedOperation;
        this.timerFactory = timerFactory;
        this.throttleDelayInMs = throttleDelayInMs;
    }

    @Override
    public void start()
    {
        super.start();

        // Each start creates a new timer; notNull rejects a factory that returns none.
        timer = Validate.notNull(timerFactory.createNew());
        timer.schedule(new ThrottleTimerCallback(wrappedOperation), throttleDelayInMs);
    }

    @Override
    public void cancel()
    {
        super.cancel();

        SCRATCHCancelableUtil.safeCancel(timer);
        // Cancelled even if the timer already fired, so a wrapped operation that has already
        // started is stopped too.
        wrappedOperation.cancel();
    }

    /**
     * Static nested class holding only the wrapped operation, so the scheduled callback keeps no
     * reference to the outer operation.
     */
    private static class ThrottleTimerCallback implements SCRATCHTimerCallback
    {
        private final SCRATCHOperation<?> wrappedOperation;

        ThrottleTimerCallback(SCRATCHOperation<?> wrappedOperation)
        {
            this.wrappedOperation = wrappedOperation;
        }

        @Override
        public void onTimeCompletion()
        {
            wrappedOperation.start();
        }
    }
}
