/*
 * Runs a refresh callback after a delay, but only while the app is in the foreground. If the first
 * timer fires while the app is not in the foreground, the callback is held back until either the
 * app returns to the foreground or the longer background delay, counted from the original start,
 * has passed, whichever comes first. Each call to startRefresh replaces the previous run. All
 * timers and subscriptions of one run are held by a single subscription manager, which the caller
 * gets back to cancel the run.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.state.MobileApplicationState;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicReference;

public class FonseAuthenticationRefresher {

    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHObservable<MobileApplicationState> mobileApplicationState;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Holds the subscription manager of the most recent run, so that starting a new run can cancel
     * the one before it.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> lastRefreshCancelable = new AtomicReference<>();

    public FonseAuthenticationRefresher(SCRATCHTimerFactory timerFactory, SCRATCHObservable<MobileApplicationState> mobileApplicationState, SCRATCHDateProvider dateProvider) {
        this.timerFactory = timerFactory;
        this.mobileApplicationState = mobileApplicationState;
        this.dateProvider = dateProvider;
    }

    public SCRATCHCancelable startRefresh(final SCRATCHTimerCallback callback, long delay, long backgroundRefreshDelayValue) {
        final SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        // getAndSet swaps in the new manager and returns the old one in one atomic step, so two
        // overlapping calls cannot both keep a live run.
        SCRATCHSubscriptionManager previousSubscriptionManager = lastRefreshCancelable.getAndSet(newSubscriptionManager);
        if (previousSubscriptionManager != null) {
            previousSubscriptionManager.cancel();
        }
        final KompatInstant startDate = dateProvider.now();
        // A negative delay is clamped to 0, so the first timer fires at once.
        final long timerDelay = Math.max(delay, 0);
        // The background deadline is never shorter than the first timer. With delay 5000 and
        // background value 1000 it becomes 5000, so a background wait after the first timer has
        // nothing left and completes at once.
        final long backgroundRefreshDelay = Math.max(timerDelay, backgroundRefreshDelayValue);
        SCRATCHTimerCallback wrappedCallback = new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                // Takes only the first state value, so the check is made once per firing. Because
                // the callback is tied to the run's manager, cancelling the run also drops this
                // pending check.
                mobileApplicationState.first().subscribe(new SCRATCHBaseObservableCallback<MobileApplicationState>(newSubscriptionManager) {

                    @Override
                    protected void onEvent(MobileApplicationState event) {
                        if (event == MobileApplicationState.FOREGROUND) {
                            callback.onTimeCompletion();
                        } else {
                            // Passes the time already spent since the start, so the background
                            // deadline is measured from startRefresh and not from now. For
                            // example, with delay 5000 and background delay 60000, about 5000 ms
                            // have elapsed here and at most 55000 ms remain.
                            startTimerForBackgroundDifference(masterSubscriptionManager(), callback, SCRATCHDateUtils.msBetweenDates(startDate, dateProvider.now()), backgroundRefreshDelay);
                        }
                    }
                });
            }
        };
        SCRATCHTimer timer = timerFactory.createNew();
        newSubscriptionManager.add(timer);
        timer.schedule(wrappedCallback, timerDelay);
        return newSubscriptionManager;
    }

    /**
     * Waits for whichever comes first: the rest of the background deadline or the app's next
     * foreground state. Both sources feed one trigger, so the callback runs once.
     */
    private void startTimerForBackgroundDifference(final SCRATCHSubscriptionManager masterSubscriptionManager, final SCRATCHTimerCallback callback, final long elapsedAtBackground, final long refreshDelaySinceStart) {
        final SCRATCHBehaviorSubject<SCRATCHNoContent> completionTrigger = SCRATCHObservables.behaviorSubject();
        // first() means only the earliest of the two events reaches the callback, even if the
        // timer and the foreground change both fire.
        completionTrigger.first().subscribe(new SCRATCHBaseObservableCallback<SCRATCHNoContent>(masterSubscriptionManager) {
            @Override
            protected void onEvent(SCRATCHNoContent event) {
                // Cancels the run before calling back, which stops the other pending source so it
                // cannot fire the callback a second time.
                masterSubscriptionManager().cancel();
                callback.onTimeCompletion();
            }
        });

        SCRATCHTimer scratchTimer = timerFactory.createNew();
        masterSubscriptionManager.add(scratchTimer);
        // The remaining wait is refreshDelaySinceStart minus elapsedAtBackground, clamped at 0.
        // For 60000 and 5000 that gives 55000, and it gives 0 if the deadline has already passed.
        scratchTimer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                completionTrigger.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        }, Math.max(0, refreshDelaySinceStart - elapsedAtBackground));

        // The filter skips non-foreground states, so this fires only on the first foreground value
        // after the check.
        mobileApplicationState.filter(SCRATCHFilters.isEqualTo(MobileApplicationState.FOREGROUND)).first().subscribe(new SCRATCHBaseObservableCallback<MobileApplicationState>(masterSubscriptionManager) {

            @Override
            protected void onEvent(MobileApplicationState event) {
                completionTrigger.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        });
    }

}
