/*
 * Publishes the whole seconds left until a fixed end moment, recomputed on each one-second clock
 * tick and never below zero. The end moment is fixed once, in the constructor, from the date
 * provider's current time, so every later connection counts down to that same instant. The clock
 * is only subscribed when the cold observable connects, and the callback is handed the end moment
 * directly rather than reading it from the parent.
 */
package ca.evtara.fiberemote.core.playback.notification.timeremaining;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class CountdownClockTimeRemainingObservable extends SCRATCHColdObservable<Long>
{
    private final SCRATCHClock clock;
    private final SCRATCHMoment end;
    
    public CountdownClockTimeRemainingObservable(SCRATCHDateProvider dateProvider, SCRATCHClock clock, long timeInSeconds)
    {
        this.clock = clock;
        // Example: if now is 10:00:00 and timeInSeconds is 90, end is 10:01:30 for the life of
        // this observable.
        this.end = SCRATCHMoment.createInstance(dateProvider.now().toEpochMilliseconds()).addSeconds(timeInSeconds);
    }
    
    @Override
    protected void connect(SCRATCHSubscriptionManager manager)
    {
        // Adding the tick subscription to the manager ties its lifetime to that manager.
        manager.add(this.clock.tickBySecond().subscribe(new TickBySecondCallback(manager, this, end)));
    }

    private static class TickBySecondCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHMoment, CountdownClockTimeRemainingObservable>
    {
        private final SCRATCHMoment end;

        TickBySecondCallback(SCRATCHSubscriptionManager subscriptionManager, CountdownClockTimeRemainingObservable parent, SCRATCHMoment end)
        {
            super(subscriptionManager, parent);
            this.end = end;
        }

        @Override
        protected void onEvent(SCRATCHMoment event, CountdownClockTimeRemainingObservable parent)
        {
            long timeInSecondsRemaining = end.differenceInSeconds(event);
            // Before the end the difference is positive (a tick at 10:01:00 against an end of
            // 10:01:30 gives 30); at or after the end it is clamped to 0, and notifyEventIfChanged
            // keeps repeated zeros from being pushed on every later tick.
            parent.notifyEventIfChanged(timeInSecondsRemaining <= 0 ? 0 : timeInSecondsRemaining);
        }
    }
}
