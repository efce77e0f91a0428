/*
 * Test double for the timer interface that records scheduling and cancelling in public fields and
 * fires its callback only when told to. A timer goes from STALE to RUNNING on schedule, then to
 * COMPLETED on dispatch or to CANCELLED on cancel. The factory gives every timer the same fake
 * date provider and keeps the list of timers it has made.
 */
package com.dralanor.scratch.core.timer;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHFakeDateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SCRATCHMockTimer implements SCRATCHTimer
{
    public static class Factory implements SCRATCHTimerFactory
    {
        /**
         * The list is replaced by a fresh copy on each creation, so a list read earlier is never
         * changed afterwards, and the immutable initial empty list is never added to.
         */
        public List<SCRATCHMockTimer> createdTimers = Collections.emptyList();

        public boolean dispatchOnTimeCompletionEventWhenScheduling;
        private final SCRATCHFakeDateProvider dateProvider;

        public Factory(SCRATCHFakeDateProvider dateProvider)
        {
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHTimer createNew()
        {
            SCRATCHMockTimer timer = new SCRATCHMockTimer(dateProvider);
            // The flag is copied at creation, so changing it on the factory later does not affect
            // timers already built.
            timer.dispatchOnTimeCompletionEventWhenScheduling = dispatchOnTimeCompletionEventWhenScheduling;
            createdTimers = new ArrayList<>(createdTimers);
            createdTimers.add(timer);
            return timer;
        }
    }


    public AtomicBoolean isScheduled = new AtomicBoolean();

    public SCRATCHTimerCallback scheduleCallback;

    public Long scheduleDelayMs;

    public TimerState currentState = TimerState.STALE;

    public int cancelMethodInvokeCount;

    public boolean dispatchOnTimeCompletionEventWhenScheduling;

    private long scheduleMethodInvocationTimestamp;

    private final SCRATCHDateProvider dateProvider;

    public SCRATCHMockTimer(SCRATCHDateProvider dateProvider)
    {
        this.dateProvider = dateProvider;
    }

    @Override
    public void schedule(final SCRATCHTimerCallback timerCallback, long delayMs)
    {
        // A second schedule call throws, even after a cancel or a completion.
        if (!isScheduled.compareAndSet(false, true))
        {
            throw new RuntimeException("Can only invoke schedule() method once");
        }

        scheduleCallback = timerCallback;
        scheduleDelayMs = delayMs;
        currentState = TimerState.RUNNING;
        scheduleMethodInvocationTimestamp = dateProvider.now().toEpochMilliseconds();
        // A non-positive delay or the flag fires the callback synchronously, before schedule
        // returns.
        if(dispatchOnTimeCompletionEventWhenScheduling || delayMs <= 0){
            dispatchOnTimeCompletionEvent();
        }
    }

    @Override
    public void cancel()
    {
        cancelMethodInvokeCount++;
        // Every call is counted, but a completed timer stays COMPLETED.
        if(currentState != TimerState.COMPLETED){
            currentState = TimerState.CANCELLED;
        }

    }

    public void dispatchOnTimeCompletionEvent()
    {
        // Dispatching a cancelled timer does nothing; from STALE or COMPLETED the Validate check
        // is given false.
        if(currentState == TimerState.CANCELLED){
            return;
        }

        Validate.isTrue(currentState == TimerState.RUNNING, String.format("Expected state: [%s], Current State: [%s]", TimerState.RUNNING, currentState));
        // The state changes before the callback runs, so a cancel made inside the callback leaves
        // the timer COMPLETED.
        currentState = TimerState.COMPLETED;
        scheduleCallback.onTimeCompletion();
    }


    public enum TimerState //TODO better name
    {
        STALE,
        RUNNING, CANCELLED,
        COMPLETED
    }
}
