/*
 * Offers the next playable near the end of the current one and decides what happens when that
 * offer times out, is accepted or is dismissed. The offer applies to VOD assets with series data,
 * recordings and restart timeshift sessions. Once attached, a preference gate subscribes to the
 * next-playable lookup, playback progress, end-of-playable and network state. Each of these
 * updates a synchronized field and re-runs updateNotification, which publishes or clears an
 * AutoStartNextPlayableNotification through the base class. The buttons, the notification's
 * dismiss and countdown-end streams and the end-of-playable event all dismiss the notification and
 * then fire shouldStartPlayableEvent or shouldStopPlayableEvent.
 */
package ca.evtara.fiberemote.core.playback.notification.producer.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.producer.ProgressRelatedNotificationProducer;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public class AutoStartNextPlayableNotificationProducer extends BasePlayerInteractiveNotificationProducer implements ProgressRelatedNotificationProducer {
    /**
     * Position and duration of zero. Because timeRemainingIsWithinBoundaries returns false for a
     * zero duration, this value blocks a new notification until a real progress update arrives.
     */
    private static final SCRATCHPair<Long, Long> NO_PROGRESS = new SCRATCHPair<>(0L, 0L);

    private final ApplicationPreferences applicationPreferences;
    private final AutoStartNextPlayableNotification.Factory autoStartNextPlayableNotificationFactory;
    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType;
    private final SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable;
    private final SCRATCHObservable<Playable> nextPlayableObservable;
    private final SCRATCHObservable<SCRATCHPair<Long, Long>> playableProgressObservable;
    private final SCRATCHObservable<SCRATCHNoContent> playableEndReachedEvent;
    private final SCRATCHObservable<NetworkState> networkStateObservable;
    /**
     * Mirrors isPlaybackSpeedAlteredObservable once attached, so getNotificationEndPosition can
     * read it without subscribing. It is false before the first value.
     */
    private final BindableBoolean isPlaybackSpeedAltered = new BindableBoolean(false);

    /**
     * Outputs to listeners: the playable to start next, or a request to stop. Both are emitted
     * only by onPlayableEndReached and onPlayNextEpisode.
     */
    private final SCRATCHEvent<Playable> shouldStartPlayableEvent = SCRATCHObservables.event();
    private final SCRATCHEvent<SCRATCHNoContent> shouldStopPlayableEvent = SCRATCHObservables.event();

    /**
     * Holds only the subscriptions to the shown notification's dismiss and countdown-end streams.
     * It is replaced for each new notification, so the old notification's callbacks stop firing.
     * It is cancelled separately in doDetach because it is not tied to the attach manager.
     */
    private SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Latest progress pair. It is reset to NO_PROGRESS whenever the next playable changes or the
     * notification is dismissed, so an old position cannot open the window for a new offer.
     */
    private SCRATCHPair<Long, Long> currentPlayableProgress = NO_PROGRESS;
    /**
     * Next playable last produced by the lookup. It is compared by reference with the
     * notification's playable to tell a new offer from the one on screen. It is set to null on
     * dismissal, so the same offer does not come back until the lookup emits again.
     */
    private Playable currentNextPlayable;
    /**
     * Set to true each time a new notification is published and cleared only by
     * onStopAfterEpisode. In onPlayableEndReached it decides between starting the next playable
     * and asking to stop.
     */
    private boolean shouldAutoStartNextPlayableOnPlayableEndReached;
    /**
     * Null until the first network emission; isNetworkOnline treats null as offline.
     */
    private NetworkState currentNetworkState;

    public AutoStartNextPlayableNotificationProducer(final ApplicationPreferences applicationPreferences,
                                                     final AutoStartNextPlayableNotification.Factory autoStartNextPlayableNotificationFactory,
                                                     MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                                     SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType,
                                                     NextPlayableService nextPlayableService,
                                                     SCRATCHObservable<Playable> playableObservable,
                                                     SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable,
                                                     SCRATCHObservable<SCRATCHPair<Long, Long>> playableProgressObservable,
                                                     SCRATCHObservable<SCRATCHNoContent> playableEndReachedEvent,
                                                     SCRATCHObservable<NetworkState> networkStateObservable) {
        this.applicationPreferences = applicationPreferences;
        this.autoStartNextPlayableNotificationFactory = autoStartNextPlayableNotificationFactory;
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        this.mediaPlayerOutputTargetType = mediaPlayerOutputTargetType;
        this.isPlaybackSpeedAlteredObservable = isPlaybackSpeedAlteredObservable;
        // Wraps the playable stream so that each new current playable yields a null, followed by
        // its looked-up next playable when there is one.
        this.nextPlayableObservable = new NextPlayableForPlayableObservable(nextPlayableService, playableObservable);
        this.playableProgressObservable = playableProgressObservable;
        this.playableEndReachedEvent = playableEndReachedEvent;
        this.networkStateObservable = networkStateObservable;
    }

    private static SCRATCHObservable<Boolean> getShowNextPlayableObservable(ApplicationPreferences applicationPreferences) {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE);
    }

    /**
     * Returns null when nothing is shown or when the shown notification is of another type;
     * callers read that as no offer on screen.
     */
    AutoStartNextPlayableNotification getAutoStartNextPlayableNotification() {
        PlayerInteractiveNotification notification = super.currentNotification();
        return (notification instanceof AutoStartNextPlayableNotification ? ((AutoStartNextPlayableNotification) notification) : null);
    }

    @Override
    protected synchronized void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Bound to the attach manager so the binding ends on detach.
        isPlaybackSpeedAltered.bindTo(isPlaybackSpeedAlteredObservable, subscriptionManager);
        monitorShowNextPlayable(subscriptionManager);
    }

    private void monitorShowNextPlayable(SCRATCHSubscriptionManager parentSubscriptionManager) {
        // Each preference value runs OnShowNextPlayableChangedNotification with a child of the
        // attach manager, and onShowNextPlayable registers its playback subscriptions in that
        // child.
        getShowNextPlayableObservable(applicationPreferences)
                .subscribeWithChildSubscriptionManager(parentSubscriptionManager, this, new OnShowNextPlayableChangedNotification());
    }

    /**
     * These callbacks are static and receive the producer as an argument from subscribe instead of
     * capturing it. Each one only forwards to a synchronized instance method.
     */
    private static class OnShowNextPlayableChangedNotification implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(Boolean showNextPlayable, SCRATCHSubscriptionManager subscriptionManager, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onShowNextPlayable(subscriptionManager, showNextPlayable);
        }
    }

    private synchronized void onShowNextPlayable(SCRATCHSubscriptionManager subscriptionManager, Boolean shouldShowNextPlayable) {
        // When the preference is on, each stream feeds one field and re-runs updateNotification.
        // When it is off, no stream is subscribed, and updateNotification sees the preference as
        // off through shouldShowNotification, so any offer on screen is cleared.
        if (shouldShowNextPlayable) {
            nextPlayableObservable.subscribe(subscriptionManager, this, new OnNextPlayableChangedCallback());
            playableProgressObservable.subscribe(subscriptionManager, this, new OnPlayableProgressChangedCallback());
            playableEndReachedEvent.subscribe(subscriptionManager, this, new OnPlayableEndReachedCallback());
            networkStateObservable.subscribe(subscriptionManager, this, new OnNetworkStateChangedCallback());
        } else {
            updateNotification();
        }
    }

    @Override
    protected synchronized void doDetach() {
        super.doDetach();
        // The notification's own subscriptions live outside the attach manager, so they are
        // cancelled here to stop dismiss or countdown callbacks after detach.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
    }

    private Playable getNotificationNextPlayable() {
        AutoStartNextPlayableNotification notification = getAutoStartNextPlayableNotification();
        return (notification != null ? notification.getNextPlayable() : null);
    }

    /**
     * Progress is reset so that a freshly found next playable shows only once a progress update
     * falls inside the window. A null from the lookup makes updateNotification clear any shown
     * offer.
     */
    private synchronized void onNextPlayableChanged(Playable nextPlayable) {
        this.currentNextPlayable = nextPlayable;
        currentPlayableProgress = NO_PROGRESS;
        updateNotification();
    }

    private synchronized void onPlayableProgressChanged(SCRATCHPair<Long, Long> playableProgress) {
        this.currentPlayableProgress = playableProgress;
        updateNotification();
    }

    private synchronized void onNetworkStateChanged(NetworkState changed) {
        this.currentNetworkState = changed;
        updateNotification();
    }

    private boolean isNetworkOnline() {
        return currentNetworkState != null && currentNetworkState.isConnected();
    }

    /**
     * Runs after every state change. All its callers are synchronized, so it reads and writes the
     * shared fields under the producer's lock. Example: with the preference on, the network
     * connected, a next playable found and progress inside the window, the first call publishes a
     * notification. Later progress updates find isNewNotification false and leave that
     * notification in place, even outside the window.
     */
    private void updateNotification() {
        Playable notificationPlayable = getNotificationNextPlayable();
        // Reference comparison. It is true when nothing is shown but a playable was found, or when
        // the lookup produced a different object from the one on screen.
        boolean isNewNotification = (notificationPlayable != currentNextPlayable);
        // An offer already on screen skips the progress check. Only the preference, the network
        // and a non-null next playable keep it alive.
        if (currentNextPlayable != null && isNetworkOnline() && shouldShowNotification(isNewNotification, currentPlayableProgress)) {
            if (isNewNotification) {
                // Re-arms auto-start for each new offer, undoing an earlier stop-after-episode
                // choice.
                shouldAutoStartNextPlayableOnPlayableEndReached = true;
                PlayerInteractiveNotification newNotification = getPlayerInteractiveNotification(currentNextPlayable);
                // Cancels the previous notification's dismiss and countdown subscriptions before
                // subscribing to the new one.
                SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
                notificationSubscriptionManager = new SCRATCHSubscriptionManager();
                newNotification.onDismiss().subscribe(notificationSubscriptionManager, this, new OnDismissCallback());
                newNotification.countdownEndReached().subscribe(notificationSubscriptionManager, this, new OnCountdownEndReachedCallback());
                // setNotification emits only when the value differs from the last one.
                setNotification(newNotification);
            }
        } else if (notificationPlayable != null) {
            SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
            setNotification(NoPlayerInteractiveNotification.sharedInstance());
        }
    }

    /**
     * Forgetting the next playable makes updateNotification take the clearing branch. Callers must
     * read the notification's playable before calling this, because it is gone afterwards.
     */
    private void dismissNotification() {
        currentNextPlayable = null;
        currentPlayableProgress = NO_PROGRESS;
        updateNotification();
    }

    /**
     * Mirrors updateNotification's test for a given progress pair, but leaves out the network
     * check.
     */
    @Override
    public boolean shouldShowNotificationAt(SCRATCHPair<Long, Long> playableProgress) {
        Playable notificationPlayable = getNotificationNextPlayable();
        boolean isNewNotification = (notificationPlayable != currentNextPlayable);
        return currentNextPlayable != null && shouldShowNotification(isNewNotification, playableProgress);
    }

    @Override
    public long getNotificationStartPosition(long totalDurationInMillisecond) {
        // The preference value is subtracted as is from the total. Example: a total of 60000 and a
        // preference of 15 give a start of 59985.
        long timeBeforeEnd = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE_TIME_BEFORE_END_TO_SHOW_IN_SECONDS);
        return (totalDurationInMillisecond - timeBeforeEnd);
    }

    public long getNotificationEndPosition(long totalDurationInMillisecond) {
        // At normal speed the window stops one short of the total, so a position equal to the
        // total falls outside it. Example: a total of 60000 gives 59999.
        if (isPlaybackSpeedAltered.getValue()) {
            // With an altered playback speed, the end boundary includes the very end of the playable.
            return (totalDurationInMillisecond);
        } else {
            return (totalDurationInMillisecond - 1);
        }
    }

    /**
     * A new notification needs both the preference and the window. The notification already shown
     * needs only the preference.
     */
    private boolean shouldShowNotification(boolean isNewNotification, SCRATCHPair<Long, Long> playableProgress) {
        return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SHOW_NEXT_PLAYABLE) &&
                (!isNewNotification || timeRemainingIsWithinBoundaries(playableProgress));
    }

    /**
     * True if the current position of the playable being watched lies between the notification
     * start position and the notification end position.
     *
     * @param playableProgress The playable Progress, current time and total duration.
     * @return true if the current position is within the boundaries, otherwise false.
     */
    public boolean timeRemainingIsWithinBoundaries(SCRATCHPair<Long, Long> playableProgress) {
        boolean timeRemainingIsWithinBoundaries;

        // The first element is compared as the current position and the second is the total; both
        // are in the same unit as the window bounds.
        long timeRemaining = playableProgress.value0;
        long totalDurationInMillisecond = playableProgress.value1;

        // A zero total, as in NO_PROGRESS, never opens the window.
        if (totalDurationInMillisecond == 0) {
            return false;
        }

        long notificationStartPosition = getNotificationStartPosition(totalDurationInMillisecond);
        long notificationEndPosition = this.getNotificationEndPosition(totalDurationInMillisecond);

        // Both bounds are inclusive. Example: with a total of 60000, a preference of 15 and normal
        // speed, positions 59985 through 59999 qualify. Position 60000 qualifies only when the
        // speed is altered.
        timeRemainingIsWithinBoundaries = (
                timeRemaining >= notificationStartPosition &&
                        timeRemaining <= notificationEndPosition
        );

        return timeRemainingIsWithinBoundaries;
    }

    private static class OnPlayableProgressChangedCallback implements SCRATCHConsumer2<SCRATCHPair<Long, Long>, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(SCRATCHPair<Long, Long> playableProgress, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onPlayableProgressChanged(playableProgress);
        }
    }

    private static class OnNextPlayableChangedCallback implements SCRATCHConsumer2<Playable, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(Playable playable, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onNextPlayableChanged(playable);
        }
    }

    private static class OnNetworkStateChangedCallback implements SCRATCHConsumer2<NetworkState, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(NetworkState networkState, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onNetworkStateChanged(networkState);
        }
    }

    /**
     * The notification's dismiss stream acts like the dismiss button: stop after this playable.
     */
    private static class OnDismissCallback implements SCRATCHConsumer2<SCRATCHNoContent, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(SCRATCHNoContent scratchNoContent, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onStopAfterEpisode();
        }
    }

    /**
     * The notification's countdown end acts like reaching the playable's end, so it may auto-start
     * the next playable.
     */
    private static class OnCountdownEndReachedCallback implements SCRATCHConsumer2<SCRATCHNoContent, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(SCRATCHNoContent scratchNoContent, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onPlayableEndReached();
        }
    }

    private static class OnPlayableEndReachedCallback implements SCRATCHConsumer2<SCRATCHNoContent, AutoStartNextPlayableNotificationProducer> {
        @Override
        public void accept(SCRATCHNoContent scratchNoContent, AutoStartNextPlayableNotificationProducer autoStartNextPlayableNotificationProducer) {
            autoStartNextPlayableNotificationProducer.onPlayableEndReached();
        }
    }

    /**
     * Both buttons get callbacks that reach the producer through CallbackWithWeakParent. Play runs
     * onPlayNextEpisode and dismiss runs onStopAfterEpisode.
     */
    private PlayerInteractiveNotification getPlayerInteractiveNotification(Playable nextPlayable) {
        return autoStartNextPlayableNotificationFactory.create(
                nextPlayable, new PlayNextEpisodeButtonCallback(this), new DismissButtonCallback(this));
    }

    /**
     * Reached from both the playable's end event and the notification's countdown end.
     */
    private synchronized void onPlayableEndReached() {
        // Read before dismissNotification, because dismissal clears the notification.
        Playable notificationNextPlayable = getNotificationNextPlayable();
        dismissNotification();
        // Starts the next playable only when an offer was on screen and the user did not choose to
        // stop. Otherwise, including when no offer was ever shown, listeners get a stop request.
        if (shouldAutoStartNextPlayableOnPlayableEndReached && notificationNextPlayable != null) {
            shouldStartPlayableEvent.notifyEvent(notificationNextPlayable);
            mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_EPISODE_PLAY_AUTOMATICALLY, mediaPlayerOutputTargetType);
        } else {
            shouldStopPlayableEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }

    private static class PlayNextEpisodeButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, AutoStartNextPlayableNotificationProducer> {

        PlayNextEpisodeButtonCallback(AutoStartNextPlayableNotificationProducer parent) {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton param, AutoStartNextPlayableNotificationProducer parent) {
            parent.onPlayNextEpisode();
        }
    }

    private static class DismissButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, AutoStartNextPlayableNotificationProducer> {

        DismissButtonCallback(AutoStartNextPlayableNotificationProducer parent) {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton param, AutoStartNextPlayableNotificationProducer parent) {
            parent.onStopAfterEpisode();
        }
    }

    /**
     * Manual play ignores the auto-start flag, unlike onPlayableEndReached, and emits nothing when
     * no offer is shown.
     */
    private synchronized void onPlayNextEpisode() {
        Playable notificationNextPlayable = getNotificationNextPlayable();
        dismissNotification();
        if (notificationNextPlayable != null) {
            shouldStartPlayableEvent.notifyEvent(notificationNextPlayable);
            mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_EPISODE_PLAY, mediaPlayerOutputTargetType);
        }
    }

    private synchronized void onStopAfterEpisode() {
        dismissNotification();
        // Set after dismissNotification. Dismissal never publishes a new notification because the
        // next playable is then null, so the flag stays false until the end event reads it.
        shouldAutoStartNextPlayableOnPlayableEndReached = false;
        mediaPlayerEventsAnalyticsReporter.reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_EPISODE_STOP, mediaPlayerOutputTargetType);
    }

    public SCRATCHObservable<Playable> shouldStartPlayableEvent() {
        return shouldStartPlayableEvent;
    }

    public SCRATCHObservable<SCRATCHNoContent> shouldStopPlayableEvent() {
        return shouldStopPlayableEvent;
    }

    @Override
    public String toString() {
        return "AutoStartNextPlayableNotificationProducer{" +
                '}';
    }

    /**
     * Cold observable that subscribes upstream only once connected, turning each current playable
     * into its next playable.
     */
    private static class NextPlayableForPlayableObservable extends SCRATCHColdObservable<Playable> {
        private final NextPlayableService nextPlayableService;
        private final SCRATCHObservable<Playable> playableObservable;

        NextPlayableForPlayableObservable(NextPlayableService nextPlayableService, SCRATCHObservable<Playable> playableObservable) {
            this.nextPlayableService = nextPlayableService;
            this.playableObservable = playableObservable;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
            // Each new playable gets a child manager, which holds that playable's lookup
            // subscription.
            playableObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new PlayableCallback(nextPlayableService));
        }

        private static class PlayableCallback implements SCRATCHConsumer3<Playable, SCRATCHSubscriptionManager, NextPlayableForPlayableObservable> {
            private final NextPlayableService nextPlayableService;

            PlayableCallback(NextPlayableService nextPlayableService) {
                this.nextPlayableService = nextPlayableService;
            }

            @Override
            public void accept(Playable playable, SCRATCHSubscriptionManager subscriptionManager, NextPlayableForPlayableObservable parent) {
                // Emits null first, so the producer drops the previous playable's offer while the
                // lookup runs. The null stands when no lookup applies.
                parent.notifyEvent(null);
                // Only VOD assets with non-blank provider and series ids are looked up; the return
                // skips the later checks.
                if (playable instanceof VodAsset) {
                    VodAsset vodAsset = (VodAsset) playable;
                    if (SCRATCHStringUtils.isNotBlank(vodAsset.getProviderId()) && SCRATCHStringUtils.isNotBlank(vodAsset.getSeriesId())) {
                        nextPlayableService
                                .findNextPlayable(playable)
                                .subscribe(subscriptionManager, parent, new FindNextPlayableCallback());
                        return;
                    }
                }
                // Recordings are looked up without further conditions.
                if (playable instanceof RecordingAsset) {
                    RecordingAsset recording = (RecordingAsset) playable;
                    nextPlayableService
                            .findNextPlayable(recording)
                            .subscribe(subscriptionManager, parent, new FindNextPlayableCallback());
                    return;
                }
                // Timeshift channels are looked up only in a restart playback session. Any other
                // playable keeps the null.
                if ( playable instanceof EpgChannelTimeshift && playable.getPlaybackSessionType().isRestartPlaybackSessionType() ) {
                    nextPlayableService
                           .findNextPlayable(playable)
                           .subscribe(subscriptionManager, parent, new FindNextPlayableCallback());
              }

            }

            private static class FindNextPlayableCallback implements SCRATCHConsumer2<SCRATCHStateData<Playable>, NextPlayableForPlayableObservable> {
                @Override
                public void accept(SCRATCHStateData<Playable> playableStateData, NextPlayableForPlayableObservable parent) {
                    // A failed lookup emits nothing, so the earlier null stands.
                    if (playableStateData.isSuccess()) {
                        Playable nextPlayable = playableStateData.getData();
                        parent.notifyEvent(nextPlayable);
                    }
                }
            }
        }
    }
}
