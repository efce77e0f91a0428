/*
 * Turns usage warnings published by the TbrService into timed player notifications. Each time a
 * list of warnings arrives, one timer per warning is started for that warning's remaining seconds,
 * and when a timer fires the warning is shown. Only one notification is held at a time, and
 * showing a new one cancels the callbacks of the previous one. A user dismissal clears the
 * notification and reports it to the warning. Reaching the countdown end clears it and, when the
 * warning asks for it, emits a shouldDismissPlayer event. The notification callbacks live in their
 * own manager, which is cancelled on detach.
 */
package ca.evtara.fiberemote.core.playback.notification.producer.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.playback.notification.impl.BasePlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.TbrUsageWarningPlayerNotification;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TbrUsageWarningPlayerNotificationProducer extends BasePlayerInteractiveNotificationProducer {

    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final TbrService tbrService;

    private final ApplicationPreferences applicationPreferences;

    /**
     * Fires when a countdown ends for a warning that requires the player to be dismissed;
     * subscribers reach it through shouldDismissPlayer.
     */
    private final SCRATCHEvent<SCRATCHNoContent> shouldDismissPlayerEvent = SCRATCHObservables.event();
    /**
     * Holds the callbacks of the current notification; it is swapped on each display and cancelled
     * on dismissal and on detach.
     */
    private SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();

    public TbrUsageWarningPlayerNotificationProducer(SCRATCHTimerFactory timerFactory, SCRATCHDateProvider dateProvider,
                                                     SCRATCHClock clock, ApplicationPreferences applicationPreferences,
                                                     TbrService tbrService) {
        this.timerFactory = timerFactory;
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.applicationPreferences = applicationPreferences;
        this.tbrService = tbrService;
    }

    @Override
    protected synchronized void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        monitorTbrWarningNotifications(subscriptionManager);
    }

    @Override
    protected synchronized void doDetach() {
        super.doDetach();
        // This manager is never added to the attach manager, so it has to be cancelled here
        // explicitly.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
    }

    private void monitorTbrWarningNotifications(SCRATCHSubscriptionManager subscriptionManager) {
        // The callback passes a subscription manager along with each list, and the timers for that
        // list are registered on it.
        tbrService.tbrWarningNotifications().subscribe(new TbrWarningNotificationsChangedCallback(subscriptionManager, this));
    }

    /**
     * An empty list schedules nothing. If a warning appears twice in the list, each copy gets its
     * own timer and is shown again when its timer fires.
     */
    private synchronized void onTbrWarningNotificationsChanged(SCRATCHSubscriptionManager subscriptionManager, List<TbrService.TbrWarningNotification> tbrWarnings) {
        for (TbrService.TbrWarningNotification tbrWarning : tbrWarnings) {
            SCRATCHTimer timeOut = timerFactory.createNew();
            // The delay is converted from seconds to milliseconds: 90 seconds gives 90000 ms, and
            // 0 schedules the timer with no delay.
            timeOut.schedule(new TbrWarningNotificationOnTimeCompletionCallback(this, tbrWarning), TimeUnit.SECONDS.toMillis(tbrWarning.getRemainingTimeBeforeWarningInSeconds()));
            // Adding the timer to the manager makes it cancellable along with the other
            // subscriptions held there.
            subscriptionManager.add(timeOut);
        }
    }

    /**
     * There is no check for an existing notification, so a later warning replaces whatever is
     * shown. The old callbacks are cancelled first so they cannot dismiss the new notification.
     */
    private synchronized void displayNotification(TbrService.TbrWarningNotification tbrWarning) {
        BasePlayerInteractiveNotification playerInteractiveNotification = getPlayerInteractiveNotification(tbrWarning);
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        notificationSubscriptionManager = newSubscriptionManager;
        playerInteractiveNotification.onDismiss().subscribe(new OnDismissCallback(newSubscriptionManager, this, tbrWarning));
        playerInteractiveNotification.countdownEndReached().subscribe(new CountdownEndReachedCallback(newSubscriptionManager, this, tbrWarning));
        setNotification(playerInteractiveNotification);
    }

    private BasePlayerInteractiveNotification getPlayerInteractiveNotification(TbrService.TbrWarningNotification tbrWarning) {
        return new TbrUsageWarningPlayerNotification(dateProvider, clock, applicationPreferences, tbrWarning, new DismissButtonCallback(this, tbrWarning));
    }

    /**
     * The notification is cleared first, and then the warning is told that the user dismissed it.
     */
    private synchronized void dismissNotification(TbrService.TbrWarningNotification tbrWarning) {
        dismissNotification();
        tbrWarning.userDismissedNotification();
    }

    /**
     * Unlike a user dismissal, this path does not call userDismissedNotification; it only signals
     * player dismissal when the warning requires it.
     */
    private synchronized void onCountdownEndReached(TbrService.TbrWarningNotification tbrWarning) {
        dismissNotification();
        if (tbrWarning.shouldDismissPlayerIfNotAccepted()) {
            shouldDismissPlayerEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Not synchronized itself; every caller shown is synchronized.
     */
    private void dismissNotification() {
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        setNotification(NoPlayerInteractiveNotification.sharedInstance());
    }

    /**
     * Returns the event itself, so subscribers receive every notifyEvent call.
     */
    public SCRATCHObservable<SCRATCHNoContent> shouldDismissPlayer() {
        return shouldDismissPlayerEvent;
    }

    @Override
    public String toString() {
        return "TbrUsageWarningPlayerNotificationProducer{}";
    }

    /**
     * Forwards each new warning list together with the subscription manager supplied for it.
     */
    private static class TbrWarningNotificationsChangedCallback
            extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<List<TbrService.TbrWarningNotification>, TbrUsageWarningPlayerNotificationProducer> {
        TbrWarningNotificationsChangedCallback(SCRATCHSubscriptionManager subscriptionManager, TbrUsageWarningPlayerNotificationProducer parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, List<TbrService.TbrWarningNotification> input, TbrUsageWarningPlayerNotificationProducer parent) {
            parent.onTbrWarningNotificationsChanged(subscriptionManager, input);
        }
    }

    /**
     * Carries the warning so that the timer shows the warning it was scheduled for.
     */
    private static class TbrWarningNotificationOnTimeCompletionCallback extends SCRATCHTimerCallbackWithWeakParent<TbrUsageWarningPlayerNotificationProducer> {
        private final TbrService.TbrWarningNotification tbrWarningNotification;

        TbrWarningNotificationOnTimeCompletionCallback(TbrUsageWarningPlayerNotificationProducer parent, TbrService.TbrWarningNotification tbrWarningNotification) {
            super(parent);
            this.tbrWarningNotification = tbrWarningNotification;
        }

        @Override
        protected void onTimeCompletion(TbrUsageWarningPlayerNotificationProducer parent) {
            parent.displayNotification(tbrWarningNotification);
        }
    }

    /**
     * Carries the warning so that a dismissal can be reported back to the same warning.
     */
    private static class OnDismissCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, TbrUsageWarningPlayerNotificationProducer> {

        private final TbrService.TbrWarningNotification tbrWarningNotification;

        OnDismissCallback(SCRATCHSubscriptionManager subscriptionManager, TbrUsageWarningPlayerNotificationProducer parent, TbrService.TbrWarningNotification tbrWarningNotification) {
            super(subscriptionManager, parent);
            this.tbrWarningNotification = tbrWarningNotification;
        }

        @Override
        protected void onEvent(SCRATCHNoContent input, TbrUsageWarningPlayerNotificationProducer parent) {
            parent.dismissNotification(tbrWarningNotification);
        }
    }

    /**
     * The button goes through the same path as a dismissal: it clears the notification and reports
     * a user dismissal.
     */
    private static class DismissButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, TbrUsageWarningPlayerNotificationProducer> {

        private final TbrService.TbrWarningNotification tbrWarningNotification;

        DismissButtonCallback(TbrUsageWarningPlayerNotificationProducer parent, TbrService.TbrWarningNotification tbrWarningNotification) {
            super(parent);
            this.tbrWarningNotification = tbrWarningNotification;
        }

        @Override
        public void onExecute(MetaButton parameter, TbrUsageWarningPlayerNotificationProducer parent) {
            parent.dismissNotification(tbrWarningNotification);
        }
    }

    /**
     * Routes the countdown end for this warning to onCountdownEndReached, which may emit the
     * player-dismiss event.
     */
    private static class CountdownEndReachedCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, TbrUsageWarningPlayerNotificationProducer> {

        private final TbrService.TbrWarningNotification tbrWarningNotification;

        CountdownEndReachedCallback(SCRATCHSubscriptionManager subscriptionManager, TbrUsageWarningPlayerNotificationProducer parent, TbrService.TbrWarningNotification tbrWarningNotification) {
            super(subscriptionManager, parent);
            this.tbrWarningNotification = tbrWarningNotification;
        }

        @Override
        protected void onEvent(SCRATCHNoContent input, TbrUsageWarningPlayerNotificationProducer parent) {
            parent.onCountdownEndReached(tbrWarningNotification);
        }
    }
}
