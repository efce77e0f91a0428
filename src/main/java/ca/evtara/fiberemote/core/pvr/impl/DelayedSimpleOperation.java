/*
 * Defers a subclass's simpleExecute work by scheduling it on the injected timer when internalRun
 * is called, then passes the returned result to dispatchResult from inside the timer callback, so
 * nothing is computed or dispatched until the delay has passed.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.core.operation.SimpleOperation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.concurrent.TimeUnit;

/**
 * Simple operation that executes and dispatches its result after a fixed one second delay.
 *
 * @param <T> The OperationResult subclass that will be returned by this operation
 */
public abstract class DelayedSimpleOperation<T extends OperationResult> extends SimpleOperation<T>
{

    private static final long FAKE_DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private final SCRATCHTimer timer;
    private boolean timerScheduledOnce;

    public DelayedSimpleOperation(SCRATCHOperationQueue workerQueue, SCRATCHDispatchQueue callbackQueue, SCRATCHTimer timer)
    {
        super(workerQueue, callbackQueue);
        this.timer = timer;
    }

    @Override
    public void internalRun()
    {
        // Each instance may run at most once: the flag is set right after this check and never
        // cleared, so a second internalRun fails here before anything else is scheduled.
        Validate.isTrue(!timerScheduledOnce);
        timerScheduledOnce = true;
        timer.schedule(new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                // simpleExecute runs from the timer callback, on whatever thread the timer fires
                // it, not inside internalRun itself.
                final T result = simpleExecute();
                dispatchResult(result);
            }
        }, FAKE_DELAY_IN_MILLIS);

    }
}
