/*
 * Emits whether the media player overlay should be visible, as a cold observable of Booleans whose
 * work starts in connect. On connect it publishes the initial visibility, then reacts to player
 * state, a visible playback-error placeholder, user overlay interactions, seek-bar touch events
 * and the accessibility hide-delay setting. Every visibility change goes through setVisibility,
 * which cancels any pending hide timer before notifying. Auto-hide is a single timer kept in an
 * AtomicReference, and scheduling a new one cancels the previous one. The callbacks are static
 * classes that get this instance as a parameter and hold the connection's subscription manager
 * weakly; each new timer is also added to that manager.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSeekableProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConcurrentAccessGuard;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class WatchOnDeviceOverlayVisibilityObservable extends SCRATCHColdObservable<Boolean> {

    private final boolean isInitiallyVisible;

    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;

    private final SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent;

    private final SCRATCHObservable<MetaSeekableProgressBar.TouchEvent> trackingTouchEvent;

    private final AccessibilityService accessibilityService;

    private final SCRATCHTimerFactory timerFactory;

    /**
     * Holds at most one pending hide timer; every write uses getAndSet so the timer it replaces or
     * clears can be cancelled.
     */
    private final AtomicReference<SCRATCHTimer> hideVisibilityTimer = new AtomicReference<SCRATCHTimer>();

    private final SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayTypeObservable;

    private final SCRATCHObservable<Integer> accessibilityHideOverlayDelayInMillisObservable;

    /**
     * Starts at APP_DEFAULT, so until the delay pair first arrives, scheduling uses
     * defaultHideOverlayDelayInMillis.
     */
    private final AtomicReference<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayType = new AtomicReference<AccessibilityHidePlayerOverlayDelayType>(AccessibilityHidePlayerOverlayDelayType.APP_DEFAULT);

    /**
     * Starts at zero and is only read when the delay type is CUSTOM.
     */
    private final AtomicInteger accessibilityHideOverlayDelayInMillis = new AtomicInteger();

    /**
     * Used as is for APP_DEFAULT and passed, narrowed to int, as the base value when asking the
     * accessibility service for a recommended timeout.
     */
    private final long defaultHideOverlayDelayInMillis;

    /**
     * Starts at NONE; while it holds PLAY_PAUSED, scheduleHideOverlayEvent cancels instead of
     * scheduling a hide.
     */
    private final AtomicReference<VideoPlayerState> currentVideoPlayerState = new AtomicReference<VideoPlayerState>(VideoPlayerState.NONE);

    private final SCRATCHObservable<Boolean> isPagePlaceholderHidden;

    public WatchOnDeviceOverlayVisibilityObservable(boolean isInitiallyVisible,
                                                    SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                                    SCRATCHObservable<PagePlaceholder> pagePlaceholderObservable,
                                                    SCRATCHObservable<MediaPlayerOverlayInteractionType> userInteractionEvent,
                                                    SCRATCHObservable<MetaSeekableProgressBar.TouchEvent> trackingTouchEvent,
                                                    AccessibilityService accessibilityService,
                                                    SCRATCHTimerFactory timerFactory,
                                                    SCRATCHObservable<AccessibilityHidePlayerOverlayDelayType> hideOverlayDelayTypeObservable,
                                                    SCRATCHObservable<Integer> hideOverlayDelayInMillisObservable,
                                                    long defaultHideOverlayDelayInMillis) {
        this.isInitiallyVisible = isInitiallyVisible;
        this.videoPlayerState = videoPlayerState;
        this.userInteractionEvent = userInteractionEvent;
        this.trackingTouchEvent = trackingTouchEvent;
        this.accessibilityService = accessibilityService;
        this.timerFactory = timerFactory;
        this.accessibilityHideOverlayDelayTypeObservable = hideOverlayDelayTypeObservable;
        this.accessibilityHideOverlayDelayInMillisObservable = hideOverlayDelayInMillisObservable;
        this.defaultHideOverlayDelayInMillis = defaultHideOverlayDelayInMillis;
        // A placeholder maps to true only when it is a playback-error placeholder and visible,
        // then isFalse negates it: a visible error placeholder gives false. startWith(true) lets
        // user interactions through the onlyWhen gate before any placeholder arrives, and share
        // lets the two subscribers in connect use one upstream subscription.
        this.isPagePlaceholderHidden = pagePlaceholderObservable
                .map(pagePlaceholder -> PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceholder) && PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder))
                .map(SCRATCHMappers.<Boolean>isFalse())
                .startWith(true)
                .share();
        // Assigns the inherited concurrent-access guard for this class; the null check in
        // VideoPlayerStateCallback relies on this guard to fail first.
        scratchConcurrentAccessGuard = new SCRATCHConcurrentAccessGuard(getClass(), true);
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        // Emits before any subscription so getLastResult is non-null when callbacks unbox it;
        // announce is false so connecting makes no accessibility announcement.
        setVisibility(isInitiallyVisible, false);

        // Only stores the latest delay type and custom delay in the atomics; a hide timer already
        // running keeps its old delay until something reschedules it.
        new SCRATCHObservableCombinePair<AccessibilityHidePlayerOverlayDelayType, Integer>(
                accessibilityHideOverlayDelayTypeObservable,
                accessibilityHideOverlayDelayInMillisObservable).subscribe(subscriptionManager,
                new UpdateHideOverlayDelay(accessibilityHideOverlayDelayType, accessibilityHideOverlayDelayInMillis));

        // Passing this as the parent lets the static callbacks act on this instance without
        // capturing it.
        videoPlayerState
                .subscribe(subscriptionManager, this, new VideoPlayerStateCallback(subscriptionManager, currentVideoPlayerState));

        isPagePlaceholderHidden
                .subscribe(subscriptionManager, this, new IsPagePlaceholderHiddenCallback());

        // While a playback-error placeholder is visible, interaction events are dropped and never
        // reach UserInteractionEventCallback.
        userInteractionEvent
                .compose(SCRATCHTransformers.onlyWhen(isPagePlaceholderHidden))
                .subscribe(subscriptionManager, this, new UserInteractionEventCallback(subscriptionManager));

        trackingTouchEvent
                .subscribe(subscriptionManager, this, new TrackingTouchEventCallback(subscriptionManager));
    }

    /**
     * Cancels the pending hide even when the value doesn't change, so showing an already visible
     * overlay stops its auto-hide.
     */
    private void setVisibility(boolean isVisible, boolean announce) {
        if (announce) {
            accessibilityService.sendAnnouncementNotification(isVisible ?
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_SHOWN.get() :
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_HIDDEN.get());
        }
        // Cancelling before notifying keeps an earlier timer from later overriding the value set
        // here.
        cancelHideOverlayEvent();
        notifyEventIfChanged(isVisible);
    }

    private void cancelHideOverlayEvent() {
        SCRATCHCancelableUtil.safeCancel(hideVisibilityTimer.getAndSet(null));
    }

    /**
     * The announcement and new value come first, so scheduling reads the new state: toggling to
     * hidden lands in the cancel branch and no timer is started.
     */
    private void setVisibilityAndScheduleHideOverlayEvent(SCRATCHSubscriptionManager subscriptionManager, boolean isVisible) {
        setVisibility(isVisible, true);

        scheduleHideOverlayEvent(subscriptionManager);
    }

    private boolean isOverlayHidden() {
        // getLastResult is unboxed here, which throws if nothing has been emitted; connect emits
        // before any caller can reach this.
        return !getLastResult();
    }

    private void scheduleHideOverlayEvent(SCRATCHSubscriptionManager subscriptionManager) {
        // No hide is scheduled while paused, while already hidden, or when the setting is
        // NEVER_HIDE; any pending timer is cancelled instead.
        if (currentVideoPlayerState.get() == VideoPlayerState.PLAY_PAUSED ||
                isOverlayHidden() ||
                accessibilityHideOverlayDelayType.get() == AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE) {
            cancelHideOverlayEvent();
        } else {
            // For example, CUSTOM with a stored 8000 gives an 8000 ms delay, SYSTEM_RECOMMENDED
            // asks the accessibility service, and any other type keeps the default.
            long hideOverlayDelay = defaultHideOverlayDelayInMillis;
            if (accessibilityHideOverlayDelayType.get() == AccessibilityHidePlayerOverlayDelayType.SYSTEM_RECOMMENDED) {
                hideOverlayDelay = accessibilityService.getRecommendedTimeoutInMillisForInteractiveUI((int) defaultHideOverlayDelayInMillis);
            } else if (accessibilityHideOverlayDelayType.get() == AccessibilityHidePlayerOverlayDelayType.CUSTOM) {
                hideOverlayDelay = accessibilityHideOverlayDelayInMillis.get();
            }
            // The new timer is swapped in before the old one is cancelled, so the reference never
            // points at a cancelled timer; adding it to the manager ties it to this connection.
            SCRATCHTimer hideVisibilityTimer = timerFactory.createNew();
            SCRATCHCancelableUtil.safeCancel(this.hideVisibilityTimer.getAndSet(hideVisibilityTimer));
            subscriptionManager.add(hideVisibilityTimer);
            hideVisibilityTimer.schedule(new HideOverlayTimerCallback(this), hideOverlayDelay);
        }
    }

    /**
     * Records each player state and shows or reschedules hiding as playback pauses or starts.
     */
    private static class VideoPlayerStateCallback implements SCRATCHConsumer2<VideoPlayerState, WatchOnDeviceOverlayVisibilityObservable> {

        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> subscriptionManager;

        private final AtomicReference<VideoPlayerState> currentVideoPlayerState;

        private VideoPlayerStateCallback(SCRATCHSubscriptionManager subscriptionManager, AtomicReference<VideoPlayerState> currentVideoPlayerState) {
            this.subscriptionManager = new SCRATCHWeakReference<SCRATCHSubscriptionManager>(subscriptionManager);
            this.currentVideoPlayerState = currentVideoPlayerState;
        }

        @Override
        public void accept(VideoPlayerState playerState, WatchOnDeviceOverlayVisibilityObservable parent) {
            SCRATCHSubscriptionManager subscriptionManager = this.subscriptionManager.get();
            if (subscriptionManager == null) {
                return;
            }

            // Stored before the switch so scheduleHideOverlayEvent sees the new state, not the
            // previous one.
            currentVideoPlayerState.set(playerState);

            switch (playerState) {
                case PLAY_STARTED:
                case PLAY_RESUMED:
                    // On start or resume the hide timer restarts only if the overlay is shown; a
                    // hidden overlay stays hidden.
                    Boolean isCurrentlyVisible = parent.getLastResult();
                    if (isCurrentlyVisible == null) {
                        throw new IllegalStateException("Last result should never be null and should have crashed within the SCRATCHConcurrentAccessGuard");
                    } else if (isCurrentlyVisible) {
                        parent.scheduleHideOverlayEvent(subscriptionManager);
                    }
                    break;
                case PLAY_PAUSED:
                    // Pausing shows the overlay silently and cancels the timer; the stored
                    // PLAY_PAUSED keeps later reschedules from hiding it until play resumes.
                    parent.setVisibility(true, false);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Maps overlay interaction events to visibility changes; it only receives events while no
     * playback-error placeholder is visible.
     */
    private static class UserInteractionEventCallback implements SCRATCHConsumer2<MediaPlayerOverlayInteractionType, WatchOnDeviceOverlayVisibilityObservable> {

        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> subscriptionManager;

        private UserInteractionEventCallback(SCRATCHSubscriptionManager subscriptionManager) {
            this.subscriptionManager = new SCRATCHWeakReference<SCRATCHSubscriptionManager>(subscriptionManager);
        }

        @Override
        public void accept(MediaPlayerOverlayInteractionType mediaPlayerOverlayEvent, WatchOnDeviceOverlayVisibilityObservable parent) {
            SCRATCHSubscriptionManager subscriptionManager = this.subscriptionManager.get();
            if (subscriptionManager == null) {
                return;
            }

            switch (mediaPlayerOverlayEvent) {
                case TOGGLE_OVERLAY:
                    // Toggling flips the current value with an announcement, then schedules a hide
                    // only when the result is visible.
                    boolean isCurrentlyVisible = parent.getLastResult();
                    parent.setVisibilityAndScheduleHideOverlayEvent(subscriptionManager, !isCurrentlyVisible);
                    break;
                case RESET_HIDE_OVERLAY_DELAY:
                    // Restarts the full delay from now, or cancels if the overlay is hidden,
                    // playback is paused, or the setting is NEVER_HIDE.
                    parent.scheduleHideOverlayEvent(subscriptionManager);
                    break;
                case SHOW_OVERLAY:
                    parent.setVisibilityAndScheduleHideOverlayEvent(subscriptionManager, true);
                    break;
                case HIDE_OVERLAY:
                    // Hides silently; setVisibility also cancels any pending hide.
                    parent.setVisibility(false, false);
                    break;
                // These events leave visibility and the timer unchanged.
                case SHOW_COMPACT_OVERLAY:
                case SEEK_BAR:
                    break;
                default:
                    // Any value not listed above is treated as an error rather than ignored.
                    throw new UnexpectedEnumValueException(mediaPlayerOverlayEvent);
            }
        }

    }

    /**
     * Copies each delay type and custom delay pair into the shared atomics read when a hide is
     * scheduled.
     */
    private static class UpdateHideOverlayDelay implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<AccessibilityHidePlayerOverlayDelayType, Integer>> {
        private final AtomicReference<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayType;
        private final AtomicInteger accessibilityHideOverlayDelayInMillis;

        public UpdateHideOverlayDelay(AtomicReference<AccessibilityHidePlayerOverlayDelayType> accessibilityHideOverlayDelayType, AtomicInteger accessibilityHideOverlayDelayInMillis) {
            this.accessibilityHideOverlayDelayType = accessibilityHideOverlayDelayType;
            this.accessibilityHideOverlayDelayInMillis = accessibilityHideOverlayDelayInMillis;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<AccessibilityHidePlayerOverlayDelayType, Integer> pairValue) {
            accessibilityHideOverlayDelayType.set(pairValue.first());
            // The Integer is unboxed into the AtomicInteger, so a null second value would throw
            // here.
            accessibilityHideOverlayDelayInMillis.set(pairValue.second());
        }

    }

    /**
     * Keeps the overlay up while the seek bar is dragged and restarts auto-hide when the drag ends
     * or is cancelled.
     */
    private static class TrackingTouchEventCallback implements SCRATCHConsumer2<MetaSeekableProgressBar.TouchEvent, WatchOnDeviceOverlayVisibilityObservable> {

        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> subscriptionManager;

        private TrackingTouchEventCallback(SCRATCHSubscriptionManager subscriptionManager) {
            this.subscriptionManager = new SCRATCHWeakReference<SCRATCHSubscriptionManager>(subscriptionManager);
        }

        @Override
        public void accept(MetaSeekableProgressBar.TouchEvent touchEvent, WatchOnDeviceOverlayVisibilityObservable parent) {
            SCRATCHSubscriptionManager subscriptionManager = this.subscriptionManager.get();
            if (subscriptionManager == null) {
                return;
            }

            switch (touchEvent) {
                case START_TRACKING:
                    // Showing also cancels the pending hide, so the overlay cannot disappear
                    // mid-drag.
                    parent.setVisibility(true, false);
                    break;
                case STOP_TRACKING:
                case CANCEL_TRACKING:
                    // Other touch events match no case and are ignored.
                    parent.scheduleHideOverlayEvent(subscriptionManager);
                    break;
            }
        }

    }

    /**
     * Forces the overlay visible when a playback-error placeholder appears.
     */
    private static class IsPagePlaceholderHiddenCallback implements SCRATCHConsumer2<Boolean, WatchOnDeviceOverlayVisibilityObservable> {

        @Override
        public void accept(Boolean isPagePlaceholderHidden, WatchOnDeviceOverlayVisibilityObservable watchOnDeviceOverlayVisibilityObservable) {
            // Only the false value acts; when the placeholder goes away, visibility is left as it
            // is.
            if (!isPagePlaceholderHidden) {
                watchOnDeviceOverlayVisibilityObservable.setVisibility(true, false);
            }
        }

    }

    /**
     * Fires when the hide delay ends; the base class holds the parent weakly, so the timer does
     * not keep it reachable.
     */
    private static class HideOverlayTimerCallback extends SCRATCHTimerCallbackWithWeakParent<WatchOnDeviceOverlayVisibilityObservable> {

        private HideOverlayTimerCallback(WatchOnDeviceOverlayVisibilityObservable parent) {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(WatchOnDeviceOverlayVisibilityObservable parent) {
            // Hides with an announcement, unlike the silent hides triggered by interactions.
            parent.setVisibility(false, true);
        }
    }

}
