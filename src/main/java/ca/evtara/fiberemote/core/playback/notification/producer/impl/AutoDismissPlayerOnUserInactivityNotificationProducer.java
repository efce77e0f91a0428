/*
 * Watches user activity during playback and, after a configurable period without interaction,
 * either emits a dismiss-player event directly or shows a still-watching notification whose
 * countdown ends in that same event. doAttach wires preference and state observables to
 * synchronized handlers that cache their values in fields, and most of those changes cancel and
 * possibly reschedule a single inactivity timer, gated by shouldScheduleUserInactivityTimer. When
 * the timer fires, inactivityDelayElapsed chooses between direct dismissal and
 * displayNotification, which registers the notification with AutoDismissPlayerService and listens
 * for its dismissal and countdown end. Confirming the notification by event, button or service
 * reports an analytics event and restarts the timer.
 */
package ca.evtara.fiberemote.core.playback.notification.producer.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.notification.impl.AutoDismissPlayerOnUserInactivityNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.BasePlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class AutoDismissPlayerOnUserInactivityNotificationProducer extends BasePlayerInteractiveNotificationProducer {
    /**
     * Receives a no-content event each time the player should close: either right after the
     * inactivity delay when notifications are bypassed, or when the still-watching countdown ends.
     * Exposed through shouldDismissPlayer().
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> shouldDismissPlayer = SCRATCHObservables.behaviorSubject();
    /**
     * Cached latest values from the observables. shouldShowStillWatching, isWatchOnDeviceActive
     * and isPlaybackActiveOnNetwork all gate timer scheduling, while
     * shouldDismissPlayerWithoutNotification only decides what happens once the delay elapses.
     */
    private boolean shouldShowStillWatching;
    private boolean shouldDismissPlayerWithoutNotification;
    private boolean isWatchOnDeviceActive;
    private boolean isPlaybackActiveOnNetwork;
    /**
     * The single pending inactivity timer. Every reset cancels it and sets it to null before a new
     * one may be created, so at most one is scheduled from this class at a time.
     */
    private SCRATCHTimer timer;

    // Time at which the inactivity timer was first scheduled.
    // It is used to calculate the remaining inactivity delay when the timer
    // is rescheduled after being canceled by some event.
    private KompatInstant timerOriginalScheduleDate;

    /**
     * Only ever set to null here, in cancelUserInactivityTimer. userInteraction ignores input only
     * while this holds the NoTvAccount shared instance.
     */
    private TvAccount tvAccountUsedForPlaybackSession;
    /**
     * Stays 0 until the delay observable emits. Any delay not greater than the time already
     * elapsed makes scheduleUserInactivityTimer fire the elapse path at once instead of creating a
     * timer.
     */
    private int currentAutoDismissPlayerDelayInMillis;
    /**
     * Read only when a notification is built, so a new value affects the next notification, not
     * one already on screen.
     */
    private int currentStillWatchingConfirmationDelayInSeconds;
    /**
     * Holds the onDismiss and countdownEndReached subscriptions of the notification currently
     * shown. It is replaced on each display and canceled on dismiss and detach.
     */
    private SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType;
    private final SCRATCHObservable<Boolean> isWatchOnDeviceActiveObservable;
    private final SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent;
    private final SCRATCHObservable<Boolean> isPlaybackActiveOnNetworkObservable;

    private final SCRATCHObservable<Boolean> showStillWatchingPreferenceObservable;
    private final SCRATCHObservable<Integer> autoDismissPlayerDelayInMillisObservable;
    private final SCRATCHObservable<Boolean> shouldDismissPlayerOnInactivityWithoutNotificationObservable;
    private final SCRATCHObservable<Integer> stillWatchingConfirmationDelayInSecondsObservable;

    private final AutoDismissPlayerService autoDismissPlayerService;

    /**
     * Debug messages under the "StillWatching" name trace when the delay elapses and when the
     * notification or player is dismissed.
     */
    private final Logger logger = LoggerFactory.withName("StillWatching")
                .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                .build();

    public AutoDismissPlayerOnUserInactivityNotificationProducer(
            SCRATCHTimerFactory timerFactory,
            SCRATCHDateProvider dateProvider,
            SCRATCHClock clock,
            MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
            SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType,
            SCRATCHObservable<Boolean> isWatchOnDeviceActiveObservable,
            SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent,
            SCRATCHObservable<Boolean> isPlaybackActiveOnNetworkObservable,
            SCRATCHObservable<Boolean> showStillWatchingPreferenceObservable,
            SCRATCHObservable<Integer> autoDismissPlayerDelayInMillisObservable,
            SCRATCHObservable<Boolean> shouldDismissPlayerOnInactivityWithoutNotificationObservable,
            SCRATCHObservable<Integer> stillWatchingConfirmationDelayInSecondsObservable,
            final AutoDismissPlayerService autoDismissPlayerService) {

        // The constructor only stores its collaborators. Nothing is subscribed and no timer runs
        // until doAttach is called.
        this.timerFactory = timerFactory;
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        this.mediaPlayerOutputTargetType = mediaPlayerOutputTargetType;
        // distinctUntilChanged keeps repeated equal values from dismissing a shown notification
        // and restarting the full delay.
        this.isWatchOnDeviceActiveObservable = isWatchOnDeviceActiveObservable.distinctUntilChanged();
        this.userInteractionEvent = userInteractionEvent;
        this.isPlaybackActiveOnNetworkObservable = isPlaybackActiveOnNetworkObservable;
        this.showStillWatchingPreferenceObservable = showStillWatchingPreferenceObservable;
        this.autoDismissPlayerDelayInMillisObservable = autoDismissPlayerDelayInMillisObservable;
        this.shouldDismissPlayerOnInactivityWithoutNotificationObservable = shouldDismissPlayerOnInactivityWithoutNotificationObservable;
        this.stillWatchingConfirmationDelayInSecondsObservable = stillWatchingConfirmationDelayInSecondsObservable;
        this.autoDismissPlayerService = autoDismissPlayerService;
    }

    @Override
    protected synchronized void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
        // Base attachment runs first. Every subscription below uses the manager passed in, so
        // detaching the base also ends them.
        super.doAttach(subscriptionManager);

        // The consumer also receives a subscription manager from
        // subscribeWithChildSubscriptionManager, and the enabled branch of
        // onShowStillWatchingChanged places its three inner subscriptions on it.
        showStillWatchingPreferenceObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnShowStillWatchingChangedNotification());

        autoDismissPlayerDelayInMillisObservable.subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<Integer, AutoDismissPlayerOnUserInactivityNotificationProducer>() {
                    @Override
                    public void accept(Integer delay, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
                        producer.dismissDelayInMillisChanged(delay);
                    }
                });

        shouldDismissPlayerOnInactivityWithoutNotificationObservable.subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<Boolean, AutoDismissPlayerOnUserInactivityNotificationProducer>() {
                    @Override
                    public void accept(Boolean value, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
                        producer.onDismissPlayerWithoutNotificationChanged(value);
                    }
                });

        stillWatchingConfirmationDelayInSecondsObservable.subscribe(subscriptionManager, this,
                new SCRATCHConsumer2<Integer, AutoDismissPlayerOnUserInactivityNotificationProducer>() {
                    @Override
                    public void accept(Integer delay, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
                        // Stored without touching the timer, because the value only sizes the
                        // countdown of the next notification.
                        producer.currentStillWatchingConfirmationDelayInSeconds = delay;
                    }
                });

        // An external dismissal reported by the service with true is handled like the user
        // confirming the notification. False is ignored.
        autoDismissPlayerService.isAutoDismissPlayerDismissed().subscribe(subscriptionManager, this, new IsAutoDismissPlayerDismissedCallback());
    }

    private synchronized void onShowStillWatchingChanged(SCRATCHSubscriptionManager subscriptionManager, Boolean enabled) {
        shouldShowStillWatching = enabled;
        if (enabled) {
            // Activity, device and network state are observed only while the preference is
            // enabled. Each inner subscription can trigger a timer reset when it delivers a value.
            isWatchOnDeviceActiveObservable.subscribe(subscriptionManager, this, new IsWatchOnDeviceActiveCallback());
            userInteractionEvent.subscribe(subscriptionManager, this, new UserInteractionCallback());
            isPlaybackActiveOnNetworkObservable.subscribe(subscriptionManager, this, new IsPlaybackActiveOnNetworkCallback());
        } else {
            // With shouldShowStillWatching now false, the reset cancels the timer and clears the
            // original date without rescheduling. A notification already shown is left in place.
            resetUserInactivityTimer(true);
        }
    }

    private synchronized void onDismissPlayerWithoutNotificationChanged(boolean value) {
        shouldDismissPlayerWithoutNotification = value;
    }

    @Override
    protected synchronized void doDetach() {
        super.doDetach();
        // Besides canceling the timer, this clears the original schedule date and session account,
        // so a later attach starts a full delay.
        cancelUserInactivityTimer();
        // Drops the listeners of any notification still shown, so its dismissal or countdown end
        // no longer reaches this producer.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
    }

    private static class OnShowStillWatchingChangedNotification implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager,
            AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(Boolean showStillWatchingNotification, SCRATCHSubscriptionManager subscriptionManager, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.onShowStillWatchingChanged(subscriptionManager, showStillWatchingNotification);
        }
    }

    // DISMISS PLAYER ON INACTIVITY

    private static class UserInteractionCallback implements SCRATCHConsumer2<MediaPlayerOverlayInteractionType,
            AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(MediaPlayerOverlayInteractionType interactionType, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.userInteraction();
        }
    }

    private synchronized void isWatchOnDeviceActiveChanged(boolean watchOnDeviceActive) {
        this.isWatchOnDeviceActive = watchOnDeviceActive;
        // The notification is removed before the reset, because shouldScheduleUserInactivityTimer
        // refuses to schedule while hasNotification() is true.
        if (hasNotification()) {
            dismissNotification();
        }
        this.resetUserInactivityTimer(true);
    }

    private static class IsWatchOnDeviceActiveCallback implements SCRATCHConsumer2<Boolean, AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(Boolean watchOnDeviceActive, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.isWatchOnDeviceActiveChanged(watchOnDeviceActive);
        }
    }

    private synchronized void dismissDelayInMillisChanged(int dismissDelayInMillis) {
        this.currentAutoDismissPlayerDelayInMillis = dismissDelayInMillis;
        // Passing true restarts the new delay from now. For example, if the delay changes to 60000
        // ms 20 s after scheduling, the timer runs a full 60000 ms rather than 40000.
        resetUserInactivityTimer(true);
    }

    private synchronized void userInteraction() {
        // Any interaction restarts the full delay with a fresh original date, unless the session
        // account is the NoTvAccount shared instance.
        if (tvAccountUsedForPlaybackSession != NoTvAccount.sharedInstance()) {
            resetUserInactivityTimer(true);
        }
    }

    private synchronized void isPlaybackActiveOnNetworkChanged(boolean isPlaybackActiveOnNetwork) {
        this.isPlaybackActiveOnNetwork = isPlaybackActiveOnNetwork;
        // Passing false keeps the original date, so a repeated true value does not extend the
        // wait. With a 60000 ms delay scheduled at t=0, a second true at t=20000 reschedules for
        // 60000 - 20000 = 40000 ms. A false value fails the gate and clears the date anyway.
        resetUserInactivityTimer(false);
    }

    private static class IsPlaybackActiveOnNetworkCallback implements SCRATCHConsumer2<Boolean, AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(Boolean value, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.isPlaybackActiveOnNetworkChanged(value);
        }
    }

    /**
     * Used on detach. Unlike resetUserInactivityTimer, it never reschedules and also forgets the
     * session account.
     */
    private synchronized void cancelUserInactivityTimer() {
        SCRATCHCancelableUtil.safeCancel(timer);
        timer = null;
        timerOriginalScheduleDate = null;
        tvAccountUsedForPlaybackSession = null;
    }

    /**
     * Not synchronized itself. Every caller is a synchronized method, which serializes access to
     * timer and timerOriginalScheduleDate.
     */
    private void resetUserInactivityTimer(boolean resetTimerOriginalScheduleDate) {
        SCRATCHCancelableUtil.safeCancel(timer);
        timer = null;
        // When the gate fails, the original date is dropped too, so a later schedule measures a
        // full delay again.
        if (!shouldScheduleUserInactivityTimer()) {
            timerOriginalScheduleDate = null;
            return;
        }
        // true means start counting from now. false keeps the earlier start so that only the
        // remainder is waited.
        if (resetTimerOriginalScheduleDate) {
            timerOriginalScheduleDate = null;
        }
        scheduleUserInactivityTimer();
    }

    private boolean shouldScheduleUserInactivityTimer() {
        // The timer runs only while watching on this device, with no notification shown, the
        // still-watching preference on and playback active on the network. Any one becoming false
        // stops the countdown on the next reset.
        boolean shouldScheduleTimer = isWatchOnDeviceActive && !hasNotification() && shouldShowStillWatching && isPlaybackActiveOnNetwork;

        return shouldScheduleTimer;
    }
    private void scheduleUserInactivityTimer() {
        // The start time is set only on the first schedule since the last clear, so rescheduling
        // with a kept date measures from that first schedule.
        if (timerOriginalScheduleDate == null) {
            timerOriginalScheduleDate = dateProvider.now();
        }
        long delayInMillis = getAutoDismissPlayerDelayInMillisFromOriginalScheduleDate();
        // A positive remainder schedules a one-shot timer. Zero or negative means the delay
        // already passed, so it elapses synchronously in the else branch.
        if (delayInMillis > 0) {
            timer = Validate.notNull(timerFactory.createNew());
            timer.schedule(new UserInactivityTimerCallback(this), delayInMillis);
        } else {
            timerOriginalScheduleDate = null;
            // The date is cleared before elapsing, so a later reschedule cannot compute an already
            // negative remainder from the stale start.
            inactivityDelayElapsed();
        }
    }
    private long getAutoDismissPlayerDelayInMillisFromOriginalScheduleDate() {
        // Configured delay minus time already waited. For example, 60000 ms configured and 15000
        // ms since the start gives 45000 ms.
        return currentAutoDismissPlayerDelayInMillis - this.getTimeSinceOriginalScheduleDate();
    }
    private long getTimeSinceOriginalScheduleDate() {
        // Requires timerOriginalScheduleDate to be non-null. scheduleUserInactivityTimer sets it
        // just before calling down here.
        return dateProvider.now().toEpochMilliseconds() - timerOriginalScheduleDate.toEpochMilliseconds();
    }

    /**
     * Static nested classes hold no implicit outer reference. The producer is passed to the
     * SCRATCHTimerCallbackWithWeakParent base, which hands it back in onTimeCompletion.
     */
    private static class UserInactivityTimerCallback extends SCRATCHTimerCallbackWithWeakParent<AutoDismissPlayerOnUserInactivityNotificationProducer> {
        UserInactivityTimerCallback(AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            super(producer);
        }

        @Override
        protected void onTimeCompletion(AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.inactivityDelayElapsed();
        }
    }

    /**
     * Reached either from the timer callback or synchronously from scheduleUserInactivityTimer. No
     * new timer is scheduled here, so after this point only user confirmation or a state change
     * restarts the countdown.
     */
    private void inactivityDelayElapsed() {
        logger.d("inactivityDelay elapsed");
        if (shouldDismissPlayerWithoutNotification) {
            logger.d("dismiss player");
            shouldDismissPlayer.notifyEvent(SCRATCHNoContent.sharedInstance());
        } else {
            // The notification path defers closing the player to the countdown end, or cancels it
            // if the user confirms.
            displayNotification();
        }
    }

    private synchronized void displayNotification() {
        final BasePlayerInteractiveNotification playerInteractiveNotification = getPlayerInteractiveNotification();
        // The previous notification's listeners are canceled before a new manager is created. The
        // field is then updated so dismissNotification and doDetach cancel the current ones.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();
        this.notificationSubscriptionManager = notificationSubscriptionManager;
        // The service is told which notification is active. dismissNotification later clears it by
        // passing null.
        autoDismissPlayerService.setAutoDismissPlayerActive(playerInteractiveNotification);
        playerInteractiveNotification.onDismiss().subscribe(notificationSubscriptionManager, this, new OnDismissCallback());
        playerInteractiveNotification.countdownEndReached().subscribe(notificationSubscriptionManager, this, new OnCountdownEndReachedCallback());
        // Once set, hasNotification() blocks timer scheduling until the notification is dismissed.
        setNotification(playerInteractiveNotification);
    }

    private BasePlayerInteractiveNotification getPlayerInteractiveNotification() {
        // Each display builds a new notification whose countdown length is the current
        // confirmation delay in seconds. Its dismiss button routes to onDismissNotification.
        return new AutoDismissPlayerOnUserInactivityNotification(dateProvider,
                                                           clock,
                                                           currentStillWatchingConfirmationDelayInSeconds,
                                                           new DismissButtonCallback(this));
    }

    private void dismissNotification() {
        logger.d("dismiss notification");
        // The service, the listeners and the shown notification are all cleared together, so none
        // of them stays active after a dismissal.
        autoDismissPlayerService.setAutoDismissPlayerActive(null);
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        setNotification(NoPlayerInteractiveNotification.sharedInstance());
    }

    private synchronized void onDismissNotification() {
        dismissNotification();
        // The still-watching analytics event is sent together with the output target type
        // observable for each confirmation.
        mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_STILL_WATCHING, mediaPlayerOutputTargetType);
        // Runs after the notification is gone, so the gate in shouldScheduleUserInactivityTimer
        // can pass and a fresh full delay starts.
        userInteraction();
    }

    private static class OnDismissCallback implements SCRATCHConsumer2<SCRATCHNoContent, AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(SCRATCHNoContent caller, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.onDismissNotification();
        }
    }

    private static class DismissButtonCallback extends Executable.CallbackWithWeakParent<MetaButton,
            AutoDismissPlayerOnUserInactivityNotificationProducer> {
        DismissButtonCallback(AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            super(producer);
        }

        @Override
        public void onExecute(MetaButton caller, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.onDismissNotification();
        }
    }

    /**
     * The countdown ran out without confirmation, so the notification is removed and the player is
     * asked to close. No timer is rescheduled here.
     */
    private synchronized void onCountdownEndReached() {
        dismissNotification();
        logger.d("dismiss player");
        shouldDismissPlayer.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    private static class OnCountdownEndReachedCallback implements SCRATCHConsumer2<SCRATCHNoContent, AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(SCRATCHNoContent scratchNoContent, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            producer.onCountdownEndReached();
        }
    }

    /**
     * Subscribers close the player on each event. Both the direct inactivity path and the
     * countdown end feed this same subject.
     */
    public SCRATCHObservable<SCRATCHNoContent> shouldDismissPlayer() {
        return shouldDismissPlayer;
    }

    @Override
    public String toString() {
        // Returns a constant with no field values, so all instances print the same text.
        return "AutoDismissPlayerOnUserInactivityNotificationProducer{}";
    }

    private static class IsAutoDismissPlayerDismissedCallback implements SCRATCHConsumer2<Boolean, AutoDismissPlayerOnUserInactivityNotificationProducer> {
        @Override
        public void accept(Boolean dismissed, AutoDismissPlayerOnUserInactivityNotificationProducer producer) {
            // Only a true value counts as a dismissal. It goes through onDismissNotification,
            // which also reports analytics and restarts the timer.
            if (dismissed) {
                producer.onDismissNotification();
            }
        }
    }
}
