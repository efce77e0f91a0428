/*
 * Builds one PlaybackAuthorizationStatusDispatcherImpl per playback session by joining
 * collaborators held by the factory with the per-session inputs passed to create. The factory
 * keeps the parental control service, the availability service, the dispatch queue, the UHD
 * streaming-quality observable and the crash reporting adapter, and it hands these same instances
 * to every dispatcher it creates. On each call, create first builds a time-based-rating warning
 * notifier from that session's policy stream. It then reads the playable, TV account and
 * subscription provider from the session parameters. The returned dispatcher does all the status
 * work, and the factory holds no per-session state.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcher;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * The factory is built once with shared dependencies, and create may then be called many times,
 * each call giving a separate dispatcher.
 */
public class PlaybackAuthorizationStatusDispatcherFactoryImpl implements PlaybackAuthorizationStatusDispatcherFactory
{
    /**
     * This is used only to build a per-session notifier inside create. It is never handed to a
     * dispatcher directly.
     */
    private final TimeBasedRatingPlaybackWarningNotifierFactory timeBasedRatingPlaybackWarningNotifierFactory;
    private final TiParentalControlService parentalControlService;
    private final TiPlaybackAvailabilityService playbackAvailabilityService;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * This one observable is shared by every dispatcher. Its value only changes the outcome for
     * playables whose resolution ranks at or above UHD.
     */
    private final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd;
    /**
     * It is passed through so that dispatchers can record unexpected availability errors.
     */
    private final CrashlyticsAdapter crashlyticsAdapter;

    /**
     * The constructor only stores references and checks or subscribes to none of its arguments, so
     * nothing is evaluated until create is called.
     */
    public PlaybackAuthorizationStatusDispatcherFactoryImpl(final TimeBasedRatingPlaybackWarningNotifierFactory timeBasedRatingPlaybackWarningNotifierFactory,
                                                            final TiParentalControlService parentalControlService,
                                                            final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd,
                                                            final TiPlaybackAvailabilityService playbackAvailabilityService,
                                                            final SCRATCHDispatchQueue dispatchQueue,
                                                            final CrashlyticsAdapter crashlyticsAdapter)
    {
        this.timeBasedRatingPlaybackWarningNotifierFactory = timeBasedRatingPlaybackWarningNotifierFactory;
        this.parentalControlService = parentalControlService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dispatchQueue = dispatchQueue;
        this.isStreamingQualitySufficientForUhd = isStreamingQualitySufficientForUhd;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    /**
     * All the observables passed in belong to one playback session. currentPolicy feeds both the
     * new notifier and the dispatcher, so both follow the same policy updates.
     */
    @Override
    public PlaybackAuthorizationStatusDispatcher create(final PlaybackSessionParameters playbackSessionParameters,
                                                        final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy,
                                                        final SCRATCHObservable<StreamingSession> streamingSession,
                                                        final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem,
                                                        final SCRATCHObservable<DisplayAuthorization> displayAuthorization,
                                                        final SCRATCHObservable<Boolean> playbackSessionStopped,
                                                        final SCRATCHObservable<PlaybackAuthorization> authorization)
    {
        // A new notifier is built on every call and tied to this session's currentPolicy. The
        // factory does not keep it.
        final TimeBasedRatingPlaybackWarningNotifier timeBasedRatingPlaybackWarningNotifier = timeBasedRatingPlaybackWarningNotifierFactory.create(currentPolicy);

        // The arguments follow the dispatcher constructor's order, not create's. The playable, TV
        // account and subscription provider are unpacked from the parameters here, and
        // isStreamingQualitySufficientForUhd comes from the factory rather than from the caller.
        return new PlaybackAuthorizationStatusDispatcherImpl(timeBasedRatingPlaybackWarningNotifier,
                                                             parentalControlService,
                                                             playbackAvailabilityService,
                                                             dispatchQueue,
                                                             playbackSessionParameters.playable(),
                                                             playbackSessionParameters.playbackTvAccount(),
                                                             playbackSessionParameters.subscriptionProvider(),
                                                             crashlyticsAdapter,
                                                             currentPolicy,
                                                             streamingSession,
                                                             playingScheduleItem,
                                                             displayAuthorization,
                                                             playbackSessionStopped,
                                                             isStreamingQualitySufficientForUhd,
                                                             authorization);
    }
}
