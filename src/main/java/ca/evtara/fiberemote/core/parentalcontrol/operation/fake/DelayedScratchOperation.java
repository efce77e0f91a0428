/*
 * Runs a fake asynchronous operation: on start it sets a one-second alarm and, when the alarm
 * expires, dispatches the result given to the constructor on the given dispatch queue. The only
 * state is a flag that allows a single start per instance.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.fake;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public abstract class DelayedScratchOperation<T> extends SCRATCHShallowOperation<T> {
    private static final SCRATCHDuration FAKE_DELAY = SCRATCHDuration.ofSeconds(1);

    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHOperationResult<T> operationResult;

    /**
     * Set by the first start and never cleared, so a second start fails the Validate.isTrue check
     * instead of scheduling another alarm.
     */
    private boolean timerScheduledOnce;

    public DelayedScratchOperation(SCRATCHDispatchQueue dispatchQueue,
                                   SCRATCHAlarmClock alarmClock,
                                   SCRATCHOperationResult<T> operationResult) {
        this.dispatchQueue = dispatchQueue;
        this.alarmClock = alarmClock;
        this.operationResult = operationResult;
    }

    @Override
    public void start() {
        Validate.isTrue(!timerScheduledOnce);

        timerScheduledOnce = true;
        // The callback is registered with subscriptionManager, and the alarm event is moved onto
        // dispatchQueue before the stored result is dispatched.
        alarmClock.createAlarmWithDuration(FAKE_DELAY).onExpired().observeOn(dispatchQueue).subscribe(new SCRATCHBaseObservableCallback<SCRATCHAlarmClock.AlarmStatus>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHAlarmClock.AlarmStatus alarmStatus) {
                dispatchResult(operationResult);
            }
        });
    }
}
