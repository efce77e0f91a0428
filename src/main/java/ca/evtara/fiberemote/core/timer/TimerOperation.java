/*
 * An operation that succeeds after a fixed delay. start schedules a timer from the factory, and
 * when it fires, success is published on didFinishEvent; cancel stops the timer and publishes a
 * cancelled result. Only the first result is ever published. Every dispatch then cleans up the
 * event and cancels the subscription manager.
 */
package ca.evtara.fiberemote.core.timer;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An operation to run in a certain amount of time, similarly to SCRATCHTimer.
 */
public class TimerOperation implements SCRATCHOperation<SCRATCHNoContent> {
    private final SCRATCHBehaviorSubject<SCRATCHOperationResult<SCRATCHNoContent>> didFinishEvent = SCRATCHObservables.behaviorSubject();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds the first dispatched result. If the timer fires and cancel comes after, the cancelled
     * result is dropped.
     */
    private final AtomicReference<SCRATCHOperationResult<SCRATCHNoContent>> dispatchedResult = new AtomicReference<SCRATCHOperationResult<SCRATCHNoContent>>();
    private final SCRATCHTimerFactory timerFactory;
    private final long delayMs;

    public TimerOperation(SCRATCHTimerFactory timerFactory, long delayMs) {
        // A null factory is rejected at construction, not later when start runs.
        this.timerFactory = Validate.notNull(timerFactory);
        this.delayMs = delayMs;
    }

    @Override
    public void start() {
        // Each call to start creates and schedules a new timer, but only the first result from any
        // of them is published.
        SCRATCHTimer timer = timerFactory.createNew();
        timer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                dispatchResult(SCRATCHOperationResultNoContent.<SCRATCHNoContent>success());
            }
        }, delayMs);
        // The timer is added to the manager so that cancel and cleanup can stop it.
        subscriptionManager.add(timer);
    }

    @Override
    public void cancel() {
        // The timer is stopped before the cancelled result is dispatched.
        subscriptionManager.cancel();
        dispatchResult(SCRATCHOperationResultNoContent.<SCRATCHNoContent>cancelled());
    }

    private void dispatchResult(SCRATCHOperationResult<SCRATCHNoContent> result) {
        // compareAndSet from null lets exactly one result through, even when the timer thread and
        // a cancel race.
        if (dispatchedResult.compareAndSet(null, result)) {
            didFinishEvent.notifyEvent(result);
        }
        // Cleanup runs even when the result is dropped, so a second dispatch still cleans up and
        // cancels again.
        cleanupEventsAndCancel();
    }

    public void cleanupEventsAndCancel() {
        didFinishEvent().cleanup();
        subscriptionManager.cancel();
    }

    @Override
    public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<SCRATCHNoContent>, ? extends R> scratchFunction) {
        // Conversion is not supported: every call throws.
        throw new RuntimeException("Not available");
    }

    @Override
    public SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> didFinishEvent() {
        return didFinishEvent;
    }
}
