/*
 * Tracks whether the user has gone idle. A timer runs only while every gating condition is true,
 * and when it fires it marks the inactive delay as reached. state() reports INACTIVE only while
 * that mark is set and the conditions still hold. The constructor builds the shared condition and
 * state streams, and doStart maps foreground changes to onUserActivity, activate and deactivate,
 * and restarts the timer each time the mark is reset to false. The mark stays true until
 * onUserActivity or a return to the foreground resets it.
 */
package ca.evtara.fiberemote.core.inactivity;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class InactivityServiceImpl extends Daemon implements InactivityService
{
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    /**
     * When this subject is not false, it means the "inactive delay" is reached and it should not be restarted.
     */
    private final SCRATCHBehaviorSubject<Boolean> inactiveDelayReached;
    /**
     * Starts true and is one of the timer-gating operands, so deactivate turning it false forces
     * state to ACTIVE and prevents new timers.
     */
    private final SCRATCHBehaviorSubject<Boolean> active;
    /**
     * Holds the pending timer, if any; the slot is swapped atomically so a given timer is taken
     * and cancelled by only one caller.
     */
    private final AtomicReference<SCRATCHOptional<SCRATCHTimer>> inactivityTimer;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHObservable<Integer> inactivityDelayInSeconds;
    private final SCRATCHObservable<Boolean> isAppInForeground;
    /**
     * Emits true only when all six operands are true, and only when that combined value changes;
     * shared so doStart and state reuse one subscription.
     */
    private final SCRATCHObservable<Boolean> shouldStartTimerObservable;
    private final SCRATCHObservable<UserActivityState> state;

    public InactivityServiceImpl(SCRATCHTimerFactory timerFactory, SCRATCHObservable<Integer> inactivityDelayInSeconds,
                                 SCRATCHObservable<Boolean> isVodPreRollActive, SCRATCHObservable<Boolean> isStartupInProgress,
                                 SCRATCHObservable<Boolean> isVodPostRollActive, SCRATCHObservable<Boolean> isAppInForeground,
                                 SCRATCHObservable<Boolean> isScreensaverActive)
    {
        inactiveDelayReached = SCRATCHObservables.behaviorSubject(false);
        active = SCRATCHObservables.behaviorSubject(true);
        inactivityTimer = new AtomicReference<SCRATCHOptional<SCRATCHTimer>>(SCRATCHOptional.<SCRATCHTimer>empty());
        this.timerFactory = timerFactory;
        this.inactivityDelayInSeconds = inactivityDelayInSeconds;
        SCRATCHObservable<Boolean> isVodPreRollNotActive = isVodPreRollActive.map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isStartupNotInProgress = isStartupInProgress.map(Mappers.isFalse());
        this.isAppInForeground = isAppInForeground;
        // The same list feeds both the combiner and the log loop, so logged values appear in
        // operand order.
        final List<SCRATCHObservable<Boolean>> shouldStartTimerOperands = TiCollectionsUtils.listOf(active, isVodPreRollNotActive, isStartupNotInProgress, isVodPostRollActive, isAppInForeground, isScreensaverActive.map(Mappers.isFalse()));

        shouldStartTimerObservable = SCRATCHObservableCombineLatest.builder()
                .appendAll(Collections.unmodifiableList(shouldStartTimerOperands))
                .buildEx()
                .doOnEvent(values ->
                {
                    // Builds one text value per operand, read from the combined event, for the
                    // verbose log line.
                    List<String> booleanValues = new ArrayList<String>();

                    for (SCRATCHObservable<Boolean> shouldStartTimerOperand : shouldStartTimerOperands)
                    {
                        booleanValues.add(values.from(shouldStartTimerOperand).toString());
                    }

                    logger.v("State internal = {" + StringUtils.joinStringsWithCommaSeparator(booleanValues) + "}");
                })
                .map(Mappers.areAllTrue(shouldStartTimerOperands))
                .distinctUntilChanged().share();
        // Maps the pair to INACTIVE only when both are true; for example reached=true while the
        // app is in the background (so shouldStart is false) still yields ACTIVE.
        state = new SCRATCHObservableCombinePair<Boolean, Boolean>(inactiveDelayReached, shouldStartTimerObservable)
                .doOnEvent(value -> logger.v("inactiveDelayReached: %s shouldStartTimer: %s", value.first(), value.second()))
                .map(Mappers.areBothTrue()).map(Mappers.asEitherOr(UserActivityState.INACTIVE, UserActivityState.ACTIVE)).distinctUntilChanged()
                .doOnEvent(state -> logger.i("State = " + state))
                .share();
    }

    private void clearInactivityTimer()
    {
        // getAndSet empties the slot before cancelling, so a later call finds nothing and does not
        // cancel the same timer twice.
        SCRATCHOptional<SCRATCHTimer> optionalTimerToCancel = inactivityTimer.getAndSet(SCRATCHOptional.<SCRATCHTimer>empty());
        if (optionalTimerToCancel.isPresent())
        {
            optionalTimerToCancel.get().cancel();
        }
    }

    @Override
    public void onUserActivity()
    {
        logger.d("onUserActivity notifyEvent inactiveDelayReached false");
        // Uses notifyEvent rather than notifyEventIfChanged so that a repeated false still passes
        // the filter in doStart, making switchMap resubscribe and restart the timer with the full
        // delay.
        inactiveDelayReached.notifyEvent(false);
    }

    @Override
    public void activate()
    {
        active.notifyEventIfChanged(true);
    }

    @Override
    public void deactivate()
    {
        // Besides turning off the gate, the timer is cancelled directly rather than waiting for
        // the subscription in doStart.
        active.notifyEventIfChanged(false);
        clearInactivityTimer();
    }

    @Override
    public void forceSetInactive()
    {
        // Sets the mark with no timer involved; the doStart subscription then sees the mark set
        // and clears any pending timer.
        inactiveDelayReached.notifyEvent(true);
    }

    private void startInactivityTimer(int seconds)
    {
        // Cancelling first keeps at most one timer pending.
        clearInactivityTimer();
        final SCRATCHBehaviorSubject<Boolean> local_inactiveDelayReached = inactiveDelayReached;
        // A delay of zero or less schedules nothing, leaving forceSetInactive as the only way to
        // reach INACTIVE; a delay of 300 schedules the callback after 300000 ms.
        if (seconds > 0)
        {
            SCRATCHTimer timer = timerFactory.createNew();
            timer.schedule(() -> local_inactiveDelayReached.notifyEvent(true),
                    SCRATCHDuration.ofSeconds(seconds).toMillis());
            inactivityTimer.set(SCRATCHOptional.ofNullable(timer));
        }
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        final SCRATCHBehaviorSubject<Boolean> local_inactiveDelayReached = inactiveDelayReached;
        final SCRATCHObservable<Boolean> inactiveDelayNotReached = local_inactiveDelayReached.filter(SCRATCHFilters.isFalse());
        final SCRATCHObservable<Integer> local_inactivityDelayInSeconds = inactivityDelayInSeconds;
        isAppInForeground.distinctUntilChanged().subscribe(subscriptionManager, this, (isAppInForeground, inactivityService) ->
        {
            // onUserActivity runs before activate so the mark is already false when the gate
            // reopens and the timer restarts from a reset delay.
            if (isAppInForeground)
            {
                inactivityService.onUserActivity();
                inactivityService.activate();
            }
            else
            {
                inactivityService.deactivate();
            }
        });
        // Each time the inactive delay is reset, restart from the latest timer conditions and delay
        inactiveDelayNotReached.switchMap(inactiveDelayNotReachedValue ->
                new SCRATCHObservableCombinePair<Boolean, Integer>(shouldStartTimerObservable, local_inactivityDelayInSeconds.distinctUntilChanged())
        ).subscribe(subscriptionManager, this, (value, context) ->
        {
            // Re-reads the mark because the inner pair keeps emitting after the mark turns true
            // (the filter only stops the outer stream); a condition change after the timeout then
            // clears the timer instead of restarting it.
            boolean currentInactiveDelayReached = local_inactiveDelayReached.getLastResult();
            logger.d("onUserInteractionEvent currentInactiveDelayReached: %s shouldStart: %s", currentInactiveDelayReached, value.first());

            if (!currentInactiveDelayReached && value.first())
            {
                context.startInactivityTimer(value.second());
            }
            else
            {
                context.clearInactivityTimer();
            }
        });
    }

    @Override
    public SCRATCHObservable<UserActivityState> state()
    {
        return state;
    }
}
