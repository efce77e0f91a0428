/*
 * Connects one local player's playback to the TBR service, the error handler and a cumulative
 * watch-time timer. The owner first attaches it; doAttach subscribes to restart requests and
 * playback actions, and each playback action is forwarded straight to TbrService. Before each
 * playback, beforeStartingPlayback replaces the subscription to the session configuration bundle,
 * and each bundle either updates the remaining TBR time or clears the TBR warnings. The playback
 * lifecycle calls start and stop the PlaybackTimeRecorder. A restart request re-sends the last
 * stored PlayRequest through startPlaybackEvent.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.watchon.device.PlaybackCumulativeTimer;
import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.DevicePlaybackDelegate;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Class that handles the playback events and actions that happen on the
 * local device
 */
public class LocalDevicePlaybackDelegateImpl extends SCRATCHAttachableOnce implements DevicePlaybackDelegate
{
    /** The TbrService */
    private final TbrService tbrService;

    /** The Clock */
    private final SCRATCHClock clock;

    /**
     * This subject will be used to notify that we want to start the playback
     * of a play request.
     */
    private final SCRATCHEvent<PlayRequest> startPlaybackEvent = SCRATCHObservables.event();

    /**
     * Observable that produces the playback action
     */
    private final SCRATCHObservable<PlaybackAction> playbackActionObservable;

    /** The PlaybackErrorHandler. */
    private final PlaybackErrorHandler playbackErrorHandler;

    /** The PlaybackSessionConfigurationBundle Observable */
    private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable;

    /** Used to notify the Player to stop the current playback */
    private final SCRATCHEvent<SCRATCHNoContent> stopPlaybackEvent;

    /** Used to notify the Player that the Playable end is reached */
    private final SCRATCHEvent<SCRATCHNoContent> playableEndReachedEvent;

    /** The PlaybackTimeRecorder. */
    private transient PlaybackTimeRecorder playbackTimeRecorder;

    /** The playback cumulative timer */
    private final PlaybackCumulativeTimer playbackCumulativeTimer;

    /** The last playRequest that was received */
    private PlayRequest playRequest;

    /** SCRATCHSubscriptionManager for the PlaybackSessionConfigurationBundleObservable. */
    private transient SCRATCHSubscriptionManager playbackSessionConfigurationSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Constructor
     */
    LocalDevicePlaybackDelegateImpl(final ApplicationPreferences applicationPreferences,
                                    final TbrService tbrService,
                                    final SCRATCHClock clock,
                                    final DateProvider dateProvider,
                                    final SCRATCHObservable<PlaybackAction> playbackActionObservable,
                                    final PlaybackErrorHandler playbackErrorHandler,
                                    final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundleObservable,
                                    final SCRATCHEvent<SCRATCHNoContent> stopPlaybackEvent,
                                    final SCRATCHEvent<SCRATCHNoContent> playableEndReachedEvent)
    {
        this.tbrService = tbrService;
        this.clock = clock;
        this.playbackActionObservable = playbackActionObservable;
        this.playbackErrorHandler = playbackErrorHandler;
        this.playbackSessionConfigurationBundleObservable = playbackSessionConfigurationBundleObservable;
        this.stopPlaybackEvent = stopPlaybackEvent;
        this.playableEndReachedEvent = playableEndReachedEvent;
        // The cumulative timer is built once here and given to every PlaybackTimeRecorder created
        // later, so a replaced recorder still adds its time to the same timer.
        this.playbackCumulativeTimer = new PlaybackCumulativeTimerImpl(applicationPreferences, dateProvider);
        initializeTransients();
    }

    /**
     * Initialize all the transients
     */
    private void initializeTransients()
    {
        // The recorder built here lets playbackStarted and stopPlayback work before the first
        // attach; doAttach replaces it.
        this.playbackTimeRecorder = new PlaybackTimeRecorder(clock, playbackCumulativeTimer);
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager parentSubscriptionManager)
    {
        super.doAttach(parentSubscriptionManager);
        // The callback classes are static, so the delegate is handed to them as the subscriber
        // argument instead of being held as an outer instance. Both subscriptions are owned by the
        // parent manager and end with it.
        playbackErrorHandler.restartPlayable().subscribe(parentSubscriptionManager, this, new RestartPlayableCallback());
        playbackActionObservable.subscribe(parentSubscriptionManager, new PlaybackActionCallback(tbrService));
        // A new recorder is made on each attach because doDetach cancels the previous one.
        this.playbackTimeRecorder = new PlaybackTimeRecorder(clock, playbackCumulativeTimer);
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        // Cancels only the recorder; the subscriptions made in doAttach belong to the parent
        // manager.
        SCRATCHCancelableUtil.safeCancel(this.playbackTimeRecorder);
    }

    @Override
    public void beforeStartingPlayback()
    {
        // Runs before playback starts, so the TBR state follows the configuration of the session
        // about to play.
        setWarningTbr();
    }

    @Override
    public void notifyStopPlaybackEvent()
    {
        // The stop event is raised before the end-reached event, and both carry the shared
        // no-content value.
        stopPlaybackEvent.notifyEventIfChanged(SCRATCHNoContent.sharedInstance());
        playableEndReachedEvent.notifyEventIfChanged(SCRATCHNoContent.sharedInstance());
    }

    private void setWarningTbr()
    {
        // Each call replaces the configuration subscription. The new manager is registered under
        // the legacy manager, the previous manager is cancelled, and the field is swapped before
        // subscribing, so only the latest subscription reaches
        // handlePlaybackSessionConfigurationBundle.
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        SCRATCHSubscriptionManager oldSubscriptionManager = getLegacySubscriptionManager();
        oldSubscriptionManager.add(newSubscriptionManager);
        SCRATCHCancelableUtil.safeCancel(playbackSessionConfigurationSubscriptionManager);
        this.playbackSessionConfigurationSubscriptionManager = newSubscriptionManager;
        oldSubscriptionManager.cleanup();

        // The delegate is passed as the subscriber, and the static callback routes each bundle
        // back to it.
        playbackSessionConfigurationBundleObservable.subscribe(newSubscriptionManager, this, new PlaybackSessionConfigurationBundleCallback());
    }

    /**
     * Handler class for the playbackSessionConfigurationBundle received in {@link #setWarningTbr()}
     *
     * @param playbackSessionConfigurationBundle the playback session bundle containing the time remaining
     */
    private void handlePlaybackSessionConfigurationBundle(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundle)
    {
        // An empty optional, or a configuration with no playback session, leaves the TBR service
        // unchanged.
        if (playbackSessionConfigurationBundle.isPresent())
        {
            PlaybackSessionConfigurationBundle psConfig = playbackSessionConfigurationBundle.get();
            if (psConfig.getPlaybackSessionConfiguration().getPlaybackSession() != null)
            {
                if (psConfig.getPlaybackSessionConfiguration().getPlaybackSession().isTbrActive())
                {
                    // While TBR is active, each new bundle pushes the session's remaining time to
                    // the service again.
                    tbrService.updateRemainingTimeInSeconds(psConfig.getPlaybackSessionConfiguration().getPlaybackSession().getTbrRemainingTime());
                }
                else
                {
                    // An inactive TBR session clears any pending warnings rather than leaving a
                    // stale countdown.
                    tbrService.clearTbrWarningNotifications();
                }
            }
        }
    }

    /**
     * Holds only the TbrService, not the delegate, and passes each PlaybackAction to it unchanged.
     */
    private static class PlaybackActionCallback implements SCRATCHConsumer<PlaybackAction>
    {
        private final TbrService tbrService;

        PlaybackActionCallback(final TbrService tbrService)
        {
            this.tbrService = tbrService;
        }

        @Override
        public void accept(final PlaybackAction value)
        {
            this.tbrService.setPlaybackAction(value);
        }
    }

    /**
     * Forwards each configuration bundle, including empty ones, to the delegate's handler.
     */
    private static class PlaybackSessionConfigurationBundleCallback implements SCRATCHConsumer2<SCRATCHOptional<PlaybackSessionConfigurationBundle>, LocalDevicePlaybackDelegateImpl>
    {
        @Override
        public void accept(final SCRATCHOptional<PlaybackSessionConfigurationBundle> value, final LocalDevicePlaybackDelegateImpl subscriber)
        {
            subscriber.handlePlaybackSessionConfigurationBundle(value);
        }
    }

    // Handler class used to restart the playback after an error has occurred.
    private static class RestartPlayableCallback implements SCRATCHConsumer2<SCRATCHNoContent, LocalDevicePlaybackDelegateImpl>
    {
        @Override
        public void accept(final SCRATCHNoContent value, final LocalDevicePlaybackDelegateImpl subscriber)
        {
            // Each restart signal from the error handler replays the last stored request.
            subscriber.restartPlayable();
        }
    }

    /**
     * Used to restart the playback of the last play request. A player error will
     * notify this.
     */
    private void restartPlayable()
    {
        // playRequest stays null until setPlayRequest is called, so a restart request before that
        // emits nothing.
        if (this.playRequest != null)
        {
            // Plain notifyEvent is used here, where the stop events use the IfChanged form,
            // because the same stored request is sent again on each restart.
            this.startPlaybackEvent.notifyEvent(this.playRequest);
        }
    }

    @Override
    public void playbackStarted()
    {
        // Depends on the recorder made in the constructor or in doAttach.
        Validate.notNull(playbackTimeRecorder).start();
    }

    @Override
    public void stopPlayback()
    {
        // A normal stop and an error stop both end the recorder's current interval in the same
        // way.
        Validate.notNull(playbackTimeRecorder).stop();
    }

    @Override
    public void playbackStoppedDueToError()
    {
        Validate.notNull(playbackTimeRecorder).stop();
    }

    @Override
    public void setPlayRequest(final PlayRequest playRequest)
    {
        // Only stores the request for later restarts; it does not start playback itself.
        this.playRequest = playRequest;
    }

    @Override
    public SCRATCHObservable<PlayRequest> startPlaybackEvent()
    {
        // Subscribers receive the request to play. In this class the event is fired only by
        // restartPlayable.
        return startPlaybackEvent;
    }
}
