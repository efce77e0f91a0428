/*
 * Builds a cold observable that emits whether the TV player overlay is FULL or HIDDEN. All wiring
 * happens in connect, which subscribes to four inputs: player state combined with the
 * speed-altered and dialing flags, the accessibility hide-delay settings, interactive
 * notifications, and user interaction events. Each path ends in setMode, which cancels the pending
 * hide timer before emitting, or in scheduleHideOverlayEvent, which arms one timer. The callbacks
 * share state with the observable through atomic fields: current player state, delay type and
 * custom delay. When the timer fires it emits HIDDEN only if a bound flag says the player is
 * neither paused nor playing at altered speed.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest.LatestValues;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayVisibilityMode.FULL;
import static ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayVisibilityMode.HIDDEN;

public final class TvWatchOnDeviceOverlayVisibilityObservable {
    /**
     * Only wraps the arguments into the private Observable; no subscription or timer is created
     * until that observable is connected.
     */
    public static SCRATCHObservable<TvWatchOnDeviceOverlayVisibilityMode> from(SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable,
                                                                               SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent,
                                                                               SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable,
                                                                               SCRATCHTimerFactory timerFactory,
                                                                               CoreInt hideFullOverlayDelayInMillis,
                                                                               SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable,
                                                                               SCRATCHObservable<Boolean> isDialingChannelObservable,
                                                                               SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayTypeObservable,
                                                                               SCRATCHObservable<Integer> accessibilityHideOverlayDelayInMillisObservable,
                                                                               AccessibilityService accessibilityService) {
        return new Observable(
                videoPlayerStateObservable,
                userInteractionEvent,
                playerInteractiveNotificationObservable,
                timerFactory,
                hideFullOverlayDelayInMillis,
                isPlaybackSpeedAlteredObservable,
                isDialingChannelObservable,
                accessibilityHideOverlayDelayTypeObservable,
                accessibilityHideOverlayDelayInMillisObservable,
                accessibilityService
        );
    }

    /**
     * Mutable fields are shared between the nested callbacks, which receive this instance as their
     * extra argument instead of capturing it.
     */
    private static class Observable extends SCRATCHColdObservable<TvWatchOnDeviceOverlayVisibilityMode> {
        /**
         * Holds at most one pending hide timer; every replacement goes through getAndSet so the
         * previous timer can be cancelled.
         */
        private final AtomicReference<SCRATCHTimer> hideVisibilityTimer = new AtomicReference<>();
        /**
         * Starts true and is bound in connect to "not paused and speed not altered"; the timer
         * callback reads it at fire time.
         */
        private final BindableBoolean shouldHideOverlayWhenTimerEnds = new BindableBoolean(true);
        /**
         * Written by the combined player-state callback and read when scheduling; the initial NONE
         * does not block scheduling before the first state arrives.
         */
        private final AtomicReference<VideoPlayerState> currentVideoPlayerState = new AtomicReference<>(VideoPlayerState.NONE);
        /**
         * APP_DEFAULT until the settings pair first emits, so early timers use
         * hideFullOverlayDelayInMillis.
         */
        private final AtomicReference<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayType = new AtomicReference<>(AccessibilityHidePlayerOverlayDelayType.APP_DEFAULT);
        /**
         * Used only when the delay type is CUSTOM.
         */
        private final AtomicInteger accessibilityHideOverlayDelayInMillis = new AtomicInteger(0);
        private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
        private final SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent;
        private final SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotification;
        private final SCRATCHTimerFactory timerFactory;
        /**
         * Read each time a timer is scheduled, so a changed value applies from the next timer on.
         */
        private final CoreInt hideFullOverlayDelayInMillis;
        private final SCRATCHObservable<Boolean> isPlaybackSpeedAltered;
        private final SCRATCHObservable<Boolean> isDialingChannel;
        private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayTypeObservable;
        private final SCRATCHObservable<Integer> accessibilityHideOverlayDelayInMillisObservable;
        private final AccessibilityService accessibilityService;

        Observable(SCRATCHObservable<VideoPlayerState> videoPlayerState,
                   SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent,
                   SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotification,
                   SCRATCHTimerFactory timerFactory,
                   CoreInt hideFullOverlayDelayInMillis,
                   SCRATCHObservable<Boolean> isPlaybackSpeedAltered,
                   SCRATCHObservable<Boolean> isDialingChannel,
                   SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayTypeObservable,
                   SCRATCHObservable<Integer> accessibilityHideOverlayDelayInMillisObservable,
                   AccessibilityService accessibilityService) {
            this.videoPlayerState = videoPlayerState;
            this.userInteractionEvent = userInteractionEvent;
            this.playerInteractiveNotification = playerInteractiveNotification;
            this.timerFactory = timerFactory;
            this.hideFullOverlayDelayInMillis = hideFullOverlayDelayInMillis;
            this.isPlaybackSpeedAltered = isPlaybackSpeedAltered;
            this.isDialingChannel = isDialingChannel;
            this.accessibilityHideOverlayDelayTypeObservable = accessibilityHideOverlayDelayTypeObservable;
            this.accessibilityHideOverlayDelayInMillisObservable = accessibilityHideOverlayDelayInMillisObservable;
            this.accessibilityService = accessibilityService;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
            // True while the current notification equals the shared "no notification" instance.
            SCRATCHObservable<Boolean> isNoPlayerInteractiveNotification = playerInteractiveNotification.map(SCRATCHMappers.isEqualTo(NoPlayerInteractiveNotification.sharedInstance()));
            // Player state, speed-altered and dialing flags are combined and passed on only while
            // no interactive notification is present, so these reactions cannot reopen the overlay
            // that PlayerInteractiveNotificationCallback hid.
            SCRATCHObservableCombineLatest.builder()
                    .append(videoPlayerState)
                    .append(isPlaybackSpeedAltered)
                    .append(isDialingChannel)
                    .buildEx()
                    .compose(SCRATCHTransformers.onlyWhen(isNoPlayerInteractiveNotification))
                    .subscribe(subscriptionManager, this, new VideoPlayerStateAndIsPlaybackSpeedAlteredCallback(subscriptionManager, currentVideoPlayerState, videoPlayerState,
                        isPlaybackSpeedAltered, isDialingChannel));
            // Any change to either setting stores both values, then resets the mode. Example:
            // switching to CUSTOM with 5000 gives HIDDEN now, and the next FULL hides after 5000
            // ms.
            new SCRATCHObservableCombinePair<>(accessibilityHideOverlayDelayTypeObservable, accessibilityHideOverlayDelayInMillisObservable)
                    .subscribe(subscriptionManager, value -> {
                        accessibilityHideOverlayDelayType.set(value.first());
                        accessibilityHideOverlayDelayInMillis.set(value.second());
                        // With NEVER_HIDE the overlay is forced FULL, and scheduleHideOverlayEvent
                        // then refuses to arm a timer, so only explicit hide, toggle or a
                        // notification can hide it.
                        setMode(accessibilityHideOverlayDelayType.get() == AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE ? FULL : HIDDEN);
                    });

            // Interactive notifications hide the overlay; the empty one is ignored in the
            // callback.
            playerInteractiveNotification.subscribe(subscriptionManager, this, new PlayerInteractiveNotificationCallback());
            // SHOW_COMPACT_OVERLAY events are dropped here; the rest reach the callback with a
            // subscription manager that it hands to timer scheduling.
            userInteractionEvent.filter(new IsNotShowCompactOverlayInteractionFilter()).subscribeWithChildSubscriptionManager(subscriptionManager, this, new UserInteractionEventCallback());

            // True only when the player is not paused and speed is not altered. Example:
            // PLAY_STARTED with speed altered maps to true and false, so a firing timer leaves the
            // overlay shown.
            SCRATCHObservable<Boolean> shouldHideOverlayObservable = new SCRATCHObservableCombinePair<>(
                    videoPlayerState.map(new ShouldHideOverlayWhenTimerEndsMapper()),
                    isPlaybackSpeedAltered.map(Mappers.isFalse()))
                    .map(Mappers.areBothTrue());
            // Keeps the flag updated for as long as this subscription manager lives.
            shouldHideOverlayWhenTimerEnds.bindTo(shouldHideOverlayObservable, subscriptionManager);
        }

        /**
         * Cancelling first stops a timer armed for an earlier mode from hiding the one set now.
         */
        private void setMode(TvWatchOnDeviceOverlayVisibilityMode mode) {
            cancelHideOverlayEvent();
            this.notifyEventIfChanged(mode);
        }

        /**
         * Clears the slot and cancels the timer it held, if any.
         */
        private void cancelHideOverlayEvent() {
            SCRATCHCancelableUtil.safeCancel(this.hideVisibilityTimer.getAndSet(null));
        }

        /**
         * setMode runs first so isOverlayHidden, during scheduling, sees the mode just set instead
         * of the previous one.
         */
        private void setModeAndScheduleHideOverlayEvent(SCRATCHSubscriptionManager subscriptionManager, TvWatchOnDeviceOverlayVisibilityMode mode) {
            setMode(mode);
            scheduleHideOverlayEvent(subscriptionManager, mode);
        }

        /**
         * Before any emission the last result is null, which counts as not hidden.
         */
        private boolean isOverlayHidden() {
            return this.getLastResult() == HIDDEN;
        }

        /**
         * Arms a timer only when the player is not paused, the overlay is not hidden, the delay
         * type is not NEVER_HIDE and the requested mode is FULL. Example: CUSTOM with 8000 gives
         * an 8000 ms timer; any other type uses hideFullOverlayDelayInMillis.
         */
        private void scheduleHideOverlayEvent(SCRATCHSubscriptionManager subscriptionManager, TvWatchOnDeviceOverlayVisibilityMode mode) {
            if (this.currentVideoPlayerState.get() != VideoPlayerState.PLAY_PAUSED
                    && !isOverlayHidden()
                    && (this.accessibilityHideOverlayDelayType.get() != AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE)
                    && (mode == FULL)) {
                long hideOverlayDelayInMillis = this.hideFullOverlayDelayInMillis.getValue();
                if (this.accessibilityHideOverlayDelayType.get() == AccessibilityHidePlayerOverlayDelayType.CUSTOM) {
                    hideOverlayDelayInMillis = this.accessibilityHideOverlayDelayInMillis.get();
                }
                scheduleHideOverlayForDelay(subscriptionManager, hideOverlayDelayInMillis);
            }
        }

        /**
         * The new timer is swapped in before the old one is cancelled, so at most one hide timer
         * is pending, and adding it to the manager ties it to that subscription's lifetime.
         */
        private void scheduleHideOverlayForDelay(SCRATCHSubscriptionManager subscriptionManager, long hideOverlayDelayInMillis) {
            SCRATCHTimer timer = timerFactory.createNew();
            SCRATCHCancelableUtil.safeCancel(hideVisibilityTimer.getAndSet(timer));
            subscriptionManager.add(timer);
            timer.schedule(new HideOverlayTimerCallback(this), hideOverlayDelayInMillis);
        }

        /**
         * Reacts to combined player state and flags. The manager is held weakly; once it has been
         * released the callback does nothing.
         */
        private static class VideoPlayerStateAndIsPlaybackSpeedAlteredCallback implements SCRATCHConsumer2<LatestValues, Observable> {

            private final SCRATCHWeakReference<SCRATCHSubscriptionManager> subscriptionManager;
            private final AtomicReference<VideoPlayerState> currentVideoPlayerState;
            private final SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable;
            private final SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable;
            private final SCRATCHObservable<Boolean> isDialingChannelObservable;

            private VideoPlayerStateAndIsPlaybackSpeedAlteredCallback(SCRATCHSubscriptionManager subscriptionManager, AtomicReference<VideoPlayerState> currentVideoPlayerState, SCRATCHObservable<VideoPlayerState> videoPlayerStateObservable,
                                                                      SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable, SCRATCHObservable<Boolean> isDialingChannelObservable) {
                this.subscriptionManager  = new SCRATCHWeakReference<>(subscriptionManager);
                this.currentVideoPlayerState = currentVideoPlayerState;
                this.videoPlayerStateObservable = videoPlayerStateObservable;
                this.isPlaybackSpeedAlteredObservable = isPlaybackSpeedAlteredObservable;
                this.isDialingChannelObservable = isDialingChannelObservable;
            }

            @Override
            public void accept(LatestValues latestValues, Observable observable) {
                // Values are looked up by source observable, so these must be the same instances
                // passed to the combine builder.
                VideoPlayerState state = latestValues.from(videoPlayerStateObservable);
                boolean isPlaybackSpeedAltered = latestValues.from(isPlaybackSpeedAlteredObservable);
                boolean isDialingChannel = latestValues.from(isDialingChannelObservable);
                SCRATCHSubscriptionManager subscriptionManager = this.subscriptionManager.get();
                if (subscriptionManager == null) {
                    //Subscription Manager has been released, we do not have anything to do
                    return;
                }

                // Stored before the early return so scheduling also sees a pause that arrives
                // while dialing.
                currentVideoPlayerState.set(state);

                // While speed is altered and a channel is being dialed, state changes do not touch
                // the mode.
                if (isPlaybackSpeedAltered && isDialingChannel) {
                    return;
                }
                switch (state) {
                    case PLAY_STARTED:
                    case PLAY_RESUMED:
                        // Start or resume only re-arms the hide timer when the overlay is already
                        // FULL; it never shows the overlay itself.
                        if (observable.getLastResult() == FULL) {
                            observable.scheduleHideOverlayEvent(subscriptionManager, FULL);
                        }
                        break;

                    case PLAY_PAUSED:
                        // Pausing shows the overlay and cancels any timer; none is re-armed
                        // because scheduling skips PLAY_PAUSED.
                        observable.setMode(FULL);
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * Maps each user interaction to a mode change, a timer restart, or both.
         */
        private static class UserInteractionEventCallback implements SCRATCHConsumer3<MediaPlayerOverlayInteractionType, SCRATCHSubscriptionManager, Observable> {
            @Override
            public void accept(MediaPlayerOverlayInteractionType mediaPlayerOverlayInteractionType, SCRATCHSubscriptionManager subscriptionManager, Observable observable) {
                TvWatchOnDeviceOverlayVisibilityMode currentMode = observable.getLastResult();
                switch (mediaPlayerOverlayInteractionType) {
                    case TOGGLE_OVERLAY:
                        // With nothing emitted yet, the toggle starts from FULL; otherwise it
                        // takes the current mode's toggle value and arms the timer if that value
                        // is FULL.
                        observable.setModeAndScheduleHideOverlayEvent(subscriptionManager, currentMode == null ? FULL : currentMode.getToggleValue());
                        break;

                    case RESET_HIDE_OVERLAY_DELAY:
                        // Restarts the hide countdown without changing the mode; a null or
                        // non-FULL current mode arms nothing.
                        observable.scheduleHideOverlayEvent(subscriptionManager, currentMode);
                        break;

                    case SHOW_OVERLAY:
                        observable.setModeAndScheduleHideOverlayEvent(subscriptionManager, FULL);
                        break;

                    case HIDE_OVERLAY:
                        // Hiding also cancels the pending timer through setMode.
                        observable.setMode(HIDDEN);
                        break;

                    default:
                        break;
                }
            }
        }


        /**
         * Supplies the "not paused" half of the shouldHideOverlayWhenTimerEnds condition.
         */
        private static class ShouldHideOverlayWhenTimerEndsMapper implements SCRATCHFunction<VideoPlayerState, Boolean> {
            @Override
            public Boolean apply(VideoPlayerState state) {
                return state != VideoPlayerState.PLAY_PAUSED;
            }
        }

        /**
         * Any notification other than the shared empty instance hides the overlay; here the test
         * is by reference, while the gate in connect maps with isEqualTo.
         */
        private static class PlayerInteractiveNotificationCallback implements SCRATCHConsumer2<PlayerInteractiveNotification, Observable> {
            @Override
            public void accept(PlayerInteractiveNotification playerInteractiveNotification, Observable observable) {
                if (playerInteractiveNotification != NoPlayerInteractiveNotification.sharedInstance()) {
                    observable.setMode(HIDDEN);
                }
            }
        }

        /**
         * Lets every interaction through except SHOW_COMPACT_OVERLAY.
         */
        private static class IsNotShowCompactOverlayInteractionFilter implements SCRATCHFilter<MediaPlayerOverlayInteractionType> {
            @Override
            public boolean passesFilter(MediaPlayerOverlayInteractionType eventType) {
                return eventType != MediaPlayerOverlayInteractionType.SHOW_COMPACT_OVERLAY;
            }
        }

        /**
         * Receives the observable through SCRATCHTimerCallbackWithWeakParent rather than as a
         * strong field.
         */
        private static class HideOverlayTimerCallback extends SCRATCHTimerCallbackWithWeakParent<Observable> {

            private HideOverlayTimerCallback(Observable observable) {
                super(observable);
            }

            @Override
            protected void onTimeCompletion(Observable observable) {
                // The flag is read when the timer fires, so a pause or speed change after
                // scheduling keeps the overlay shown; the emission bypasses setMode, so
                // hideVisibilityTimer is not cleared here.
                if (observable.shouldHideOverlayWhenTimerEnds.getValue()) {
                    observable.notifyEventIfChanged(HIDDEN);
                }
            }
        }
    }
}
