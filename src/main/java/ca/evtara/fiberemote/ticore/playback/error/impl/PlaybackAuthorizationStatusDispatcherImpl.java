/*
 * Derives a stream of AuthorizationStatus values for one playback session through a chain of
 * mappers, each of which either settles on a status or hands off to the next stage. Each
 * PlaybackAuthorization value first goes through asset validity, app channel and authorization
 * checks. Authorized playables then pair the time-based-rating warning with the first streaming
 * session, which leads to policy checks over successful policies, display authorization and UHD
 * quality. The last resort asks the availability service about the playing schedule item. Statuses
 * are then gated by the session-stopped flag, and canStartStreamingSession comes from the first
 * gated status.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcher;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier.TBRWarningStatus;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple.TripleValue;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * The class holds only the two composed observables. Every input is captured inside the mapper
 * objects built in the constructor.
 */
public class PlaybackAuthorizationStatusDispatcherImpl implements PlaybackAuthorizationStatusDispatcher
{
    /**
     * This stream emits while statuses stay authorized and the session is running. It ends after
     * passing along the first status that breaks that condition.
     */
    private final SCRATCHObservable<AuthorizationStatus> authorizationStatus;
    /**
     * This is a single answer that is true only if the first gated status is
     * AUTHORIZED_TO_START_STREAMING_SESSION. A first value of AUTHORIZED_TO_START_PLAYBACK or
     * PARENTAL_LOCK gives false.
     */
    private final SCRATCHObservable<Boolean> canStartStreamingSession;

    /**
     * The constructor is package-private, so instances come from the factory in this package.
     * Construction only composes and stores observables and performs no checks itself.
     */
    PlaybackAuthorizationStatusDispatcherImpl(final TimeBasedRatingPlaybackWarningNotifier timeBasedRatingPlaybackWarningNotifier,
                                              final TiParentalControlService parentalControlService,
                                              final TiPlaybackAvailabilityService playbackAvailabilityService,
                                              final SCRATCHDispatchQueue dispatchQueue,
                                              final Playable playable,
                                              final TvAccount playbackTvAccount,
                                              final SubscriptionProvider subscriptionProvider,
                                              final CrashlyticsAdapter crashlyticsAdapter,
                                              final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy,
                                              final SCRATCHObservable<StreamingSession> streamingSession,
                                              final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem,
                                              final SCRATCHObservable<DisplayAuthorization> displayAuthorization,
                                              final SCRATCHObservable<Boolean> playbackSessionStopped,
                                              final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd,
                                              final SCRATCHObservable<PlaybackAuthorization> authorization)
    {
        final SCRATCHObservable<AuthorizationStatus> playbackAuthorizationStatus;
        // switchMap maps each new authorization value to a fresh status observable, so any change
        // of authorization runs the whole decision chain again from its first check.
        playbackAuthorizationStatus = authorization
                .switchMap(new PlaybackAuthorizationToAuthorizationStatus(
                        playable,
                        timeBasedRatingPlaybackWarningNotifier,
                        streamingSession,
                        currentPolicy,
                        parentalControlService,
                        playbackAvailabilityService,
                        playbackTvAccount,
                        subscriptionProvider,
                        playingScheduleItem,
                        dispatchQueue,
                        displayAuthorization,
                        isStreamingQualitySufficientForUhd,
                        crashlyticsAdapter));

        // Keep emitting while authorized and the playback session is not stopped;
        // the status received when that stops being true is still passed through.
        this.authorizationStatus = new SCRATCHObservableCombinePair<>(playbackAuthorizationStatus, playbackSessionStopped)
                .distinctUntilChanged()
                .takeWhileAndIncludeLastValue(new IsAuthorizedAndPlaybackSessionNotStopped())
                .map(new ToAuthorizationStatus())
                .share();

        // Only the first gated status counts. For example, a first value of INVALID_ASSET yields
        // false, and a later AUTHORIZED_TO_START_STREAMING_SESSION cannot turn it true.
        this.canStartStreamingSession = this.authorizationStatus.map(SCRATCHMappers.isEqualTo(AuthorizationStatus.AUTHORIZED_TO_START_STREAMING_SESSION))
                                                                .first()
                                                                .share();
    }

    /**
     * This returns the same shared instance on every call, so all callers observe one gated
     * pipeline.
     */
    @Override
    public SCRATCHObservable<AuthorizationStatus> authorizationStatus()
    {
        return authorizationStatus;
    }

    @Override
    public SCRATCHObservable<Boolean> canStartStreamingSession()
    {
        return canStartStreamingSession;
    }

    /**
     * Once gating is done, this drops the stopped flag and leaves the status as the emitted value.
     */
    private static class ToAuthorizationStatus implements SCRATCHFunction<PairValue<AuthorizationStatus, Boolean>, AuthorizationStatus>
    {
        @Override
        public AuthorizationStatus apply(final PairValue<AuthorizationStatus, Boolean> input)
        {
            return input.first();
        }
    }

    /**
     * This is the predicate for the gate. Continuing needs both a session that is not stopped and
     * one of the two authorized statuses.
     */
    private static class IsAuthorizedAndPlaybackSessionNotStopped implements SCRATCHFunction<PairValue<AuthorizationStatus, Boolean>, Boolean>
    {
        @Override
        public Boolean apply(final PairValue<AuthorizationStatus, Boolean> input)
        {
            final AuthorizationStatus authorizationStatus = input.first();
            // For example, (AUTHORIZED_TO_START_PLAYBACK, false) continues, while
            // (AUTHORIZED_TO_START_PLAYBACK, true) or (BLACK_OUT, false) ends the stream after
            // that pair. The Boolean is unboxed here, so the stopped flag must not be null.
            if (!input.second() && (authorizationStatus == AuthorizationStatus.AUTHORIZED_TO_START_STREAMING_SESSION || authorizationStatus == AuthorizationStatus.AUTHORIZED_TO_START_PLAYBACK))
            {
                return true;
            }

            return false;
        }
    }

    /**
     * This is the final stage of the network fallback, reached after the policy checks did not
     * authorize playback. It turns a loaded availability result into a status.
     */
    private static class NetworkAvailabilityResultToAvailabilityStatusMapper implements SCRATCHFunction<SCRATCHStateData<AvailabilityResult>, SCRATCHObservable<AuthorizationStatus>>
    {
        private final CrashlyticsAdapter crashlyticsAdapter;

        public NetworkAvailabilityResultToAvailabilityStatusMapper(final CrashlyticsAdapter crashlyticsAdapter)
        {
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHObservable<AuthorizationStatus> apply(final SCRATCHStateData<AvailabilityResult> input)
        {
            if (input.isPending())
            {
                // A pending result emits nothing, so the first() applied by the caller waits for a
                // later non-pending result instead of settling on an interim state.
                return SCRATCHObservables.never();
            }
            else if (input.hasErrors())
            {
                // The error list goes into the recorded exception message. The stream then still
                // receives UNKNOWN_ERROR rather than staying silent.
                crashlyticsAdapter.recordException(new RuntimeException("Unexpected error availability result: " + input.getErrors()), true);
                return SCRATCHObservables.just(AuthorizationStatus.UNKNOWN_ERROR);
            }
            // This is reached only when the result is neither pending nor failed, so its data is
            // expected to be present.
            return SCRATCHObservables.just(authorizationStatusForAvailability(input.getNonNullData().getStatus()));
        }

        /**
         * Only TV_ONLY and HOME_ONLY have their own statuses. Every other availability status maps
         * to UNAUTHORIZED_ON_CURRENT_NETWORK.
         */
        private AuthorizationStatus authorizationStatusForAvailability(final AvailabilityStatus status)
        {
            if (status == AvailabilityStatus.TV_ONLY)
            {
                return AuthorizationStatus.AVAILABLE_ON_TV_ONLY;
            }
            else if (status == AvailabilityStatus.HOME_ONLY)
            {
                return AuthorizationStatus.AVAILABLE_IN_HOME_ONLY;
            }
            else
            {
                return AuthorizationStatus.UNAUTHORIZED_ON_CURRENT_NETWORK;
            }
        }
    }

    /**
     * Looks up network availability for the playing schedule item. An item's pending and error
     * states are re-wrapped as availability states, so the next stage handles them in one place.
     */
    private static class EpgScheduleItemToNetworkAvailabilityResultMapper implements SCRATCHFunction<SCRATCHStateData<TiEpgScheduleItem>, SCRATCHObservable<SCRATCHStateData<AvailabilityResult>>>
    {
        private final TiPlaybackAvailabilityService playbackAvailabilityService;
        private final SCRATCHDispatchQueue dispatchQueue;

        private EpgScheduleItemToNetworkAvailabilityResultMapper(final TiPlaybackAvailabilityService playbackAvailabilityService,
                                                                 final SCRATCHDispatchQueue dispatchQueue)
        {
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> apply(final SCRATCHStateData<TiEpgScheduleItem> value)
        {
            if (value.isPending())
            {
                // A pending item becomes a pending availability result, which the next stage turns
                // into no status at all.
                return SCRATCHObservables.just(SCRATCHStateData.<AvailabilityResult>createPending());
            }
            else if (value.hasErrors())
            {
                // Item errors are copied onto an availability result with null data, so the next
                // stage records them and emits UNKNOWN_ERROR.
                return SCRATCHObservables.just(SCRATCHStateData.<AvailabilityResult>createWithErrors(value.getErrors(), null));
            }
            // Only a loaded schedule item triggers a call to the availability service, scheduled
            // with the session's dispatchQueue.
            return playbackAvailabilityService.networkAvailabilityResult(value.getNonNullData(), SCRATCHOptional.empty(), dispatchQueue);
        }
    }

    /**
     * Applies the policy-level checks in a fixed order, and the first match wins. For example, a
     * blacked-out program that would also be parentally blocked reports BLACK_OUT.
     */
    private static class CurrentPolicyAndDisplayAuthorizationMapper implements SCRATCHFunction<TripleValue<Policy, DisplayAuthorization, Boolean>, SCRATCHObservable<AuthorizationStatus>>
    {
        private final TiParentalControlService parentalControlService;
        private final TiPlaybackAvailabilityService playbackAvailabilityService;
        private final TvAccount playbackTvAccount;
        private final SubscriptionProvider subscriptionProvider;
        private final SCRATCHDispatchQueue dispatchQueue;
        private final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem;
        /**
         * This flag is computed by the caller from the playable's resolution and passed in
         * unchanged.
         */
        private final boolean isResolutionUhd;
        /**
         * The lock state is read once, when the mapper is built, not on each apply. If the
         * parental session was unlocked at that moment, the parental-lock check is skipped for
         * every policy this instance later sees.
         */
        private final boolean sessionInitiallyUnlocked;
        private final CrashlyticsAdapter crashlyticsAdapter;

        private CurrentPolicyAndDisplayAuthorizationMapper(final TiParentalControlService parentalControlService,
                                                           final TiPlaybackAvailabilityService playbackAvailabilityService,
                                                           final TvAccount playbackTvAccount,
                                                           final SubscriptionProvider subscriptionProvider,
                                                           final SCRATCHDispatchQueue dispatchQueue,
                                                           final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem,
                                                           final boolean isResolutionUhd,
                                                           final CrashlyticsAdapter crashlyticsAdapter)
        {
            this.parentalControlService = parentalControlService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.playbackTvAccount = playbackTvAccount;
            this.subscriptionProvider = subscriptionProvider;
            this.dispatchQueue = dispatchQueue;
            this.playingScheduleItem = playingScheduleItem;
            this.isResolutionUhd = isResolutionUhd;
            // Construction happens each time TimeBasedRatingWarningMapper.apply reaches its last
            // branch, so each new warning-and-session pair reads the lock state again.
            this.sessionInitiallyUnlocked = !parentalControlService.isParentalControlSessionLocked();
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHObservable<AuthorizationStatus> apply(final TripleValue<Policy, DisplayAuthorization, Boolean> value)
        {
            final Policy currentPolicy = value.first();
            final DisplayAuthorization displayAuthorization = value.second();
            final Boolean isStreamingQualitySufficientForUhd = value.third();

            // External protection is checked before any policy field, so it wins even when the
            // policy would also black out or lock the content.
            if (displayAuthorization == DisplayAuthorization.INSUFFICIENT_EXTERNAL_PROTECTION)
            {
                return SCRATCHObservables.just(AuthorizationStatus.INSUFFICIENT_EXTERNAL_PROTECTION);
            }
            else if (currentPolicy.regionalBlackout())
            {
                // content is blacked out in your region
                return SCRATCHObservables.just(AuthorizationStatus.BLACK_OUT);
            }
            else if (sessionInitiallyUnlocked == false && parentalControlService.isPlaybackBlocked(currentPolicy))
            {
                // parental lock
                return SCRATCHObservables.just(AuthorizationStatus.PARENTAL_LOCK);
            }
            else if (isResolutionUhd && !isStreamingQualitySufficientForUhd)
            {
                // This check comes after the parental check and before device playability, so a
                // UHD playable on a weak stream gets this status even if it is playable and
                // subscribed. The Boolean is unboxed only when isResolutionUhd is true.
                return SCRATCHObservables.just(AuthorizationStatus.STREAMING_QUALITY_TOO_LOW_FOR_UHD);
            }
            else if (playbackAvailabilityService.isCurrentlyPlayableOnDevice(currentPolicy, playbackTvAccount) &&
                     subscriptionProvider.isSubscribedForTvService(playbackTvAccount.getTvService()))
            {
                // currently playable on this device and subscribed to the account's tv service => PLAY
                return SCRATCHObservables.just(AuthorizationStatus.AUTHORIZED_TO_START_PLAYBACK);
            }
            else
            {
                // otherwise validate content availability on the current network
                return playingScheduleItem.switchMap(new EpgScheduleItemToNetworkAvailabilityResultMapper(playbackAvailabilityService, dispatchQueue))
                                          .switchMap(new NetworkAvailabilityResultToAvailabilityStatusMapper(crashlyticsAdapter))
                                          .first();
            }
        }
    }

    /**
     * This is the second stage. For each pairing of warning status and first streaming session, it
     * picks a time-based-rating warning, a recording length error or the policy checks.
     */
    private static class TimeBasedRatingWarningMapper implements SCRATCHFunction<PairValue<TBRWarningStatus, StreamingSession>, SCRATCHObservable<AuthorizationStatus>>
    {
        private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;
        private final TiParentalControlService parentalControlService;
        private final TiPlaybackAvailabilityService playbackAvailabilityService;
        private final TvAccount playbackTvAccount;
        private final SubscriptionProvider subscriptionProvider;
        private final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem;
        private final SCRATCHDispatchQueue dispatchQueue;
        private final SCRATCHObservable<DisplayAuthorization> displayAuthorization;
        private final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd;
        private final boolean isResolutionUhd;
        private final CrashlyticsAdapter crashlyticsAdapter;

        private TimeBasedRatingWarningMapper(final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy,
                                             final TiParentalControlService parentalControlService,
                                             final TiPlaybackAvailabilityService playbackAvailabilityService,
                                             final TvAccount playbackTvAccount,
                                             final SubscriptionProvider subscriptionProvider,
                                             final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem,
                                             final SCRATCHDispatchQueue dispatchQueue,
                                             final SCRATCHObservable<DisplayAuthorization> displayAuthorization,
                                             final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd,
                                             final boolean isResolutionUhd,
                                             final CrashlyticsAdapter crashlyticsAdapter)
        {
            this.currentPolicy = currentPolicy;
            this.parentalControlService = parentalControlService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.playbackTvAccount = playbackTvAccount;
            this.subscriptionProvider = subscriptionProvider;
            this.playingScheduleItem = playingScheduleItem;
            this.dispatchQueue = dispatchQueue;
            this.displayAuthorization = displayAuthorization;
            this.isStreamingQualitySufficientForUhd = isStreamingQualitySufficientForUhd;
            this.isResolutionUhd = isResolutionUhd;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHObservable<AuthorizationStatus> apply(final PairValue<TBRWarningStatus, StreamingSession> input)
        {
            final TBRWarningStatus warningStatus = input.first();
            // The recording error is evaluated before the warning check but used only when there
            // is no WARNING, so a warning takes precedence over an invalid recording length.
            final AuthorizationStatus streamingSessionError = handleStreamingSessionError(input.second());

            if (warningStatus == TBRWarningStatus.WARNING)
            {
                return SCRATCHObservables.just(AuthorizationStatus.WARNING_TBR_PACKAGE_USAGE);
            }
            else if (streamingSessionError != null)
            {
                return SCRATCHObservables.just(streamingSessionError);
            }
            else
            {
                // Only successful policy states are passed on, so pending or failed policies
                // produce no status here. Each combined (policy, display authorization, UHD
                // quality) triple runs the checks again through switchMap.
                return new SCRATCHObservableCombineTriple<>(currentPolicy.filter(SCRATCHFilters.isSuccess())
                                                                         .map(SCRATCHMappers.<Policy>getData()),
                                                            displayAuthorization,
                                                            isStreamingQualitySufficientForUhd)
                        .switchMap(new CurrentPolicyAndDisplayAuthorizationMapper(
                                parentalControlService,
                                playbackAvailabilityService,
                                playbackTvAccount,
                                subscriptionProvider,
                                dispatchQueue,
                                playingScheduleItem,
                                isResolutionUhd,
                                crashlyticsAdapter));
            }
        }

        /**
         * Returns a status for an unusable recording, or null when the session has no such
         * problem.
         */
        private AuthorizationStatus handleStreamingSessionError(final StreamingSession streamingSession)
        {
            // This applies only to sessions with an npvrAssetStartTime. For example, a start
            // offset of 300 with an end offset of 300 or 250 gives RECORDING_INVALID_LENGTH, while
            // 300 with 900 returns null.
            if (streamingSession.npvrAssetStartTime() != null && streamingSession.playableStartOffsetInSeconds() >= streamingSession.playableEndOffsetInSeconds())
            {
                return AuthorizationStatus.RECORDING_INVALID_LENGTH;
            }
            return null;
        }
    }

    /**
     * This is the first stage. It turns each PlaybackAuthorization into a status observable,
     * checking asset validity before the authorization itself.
     */
    private static class PlaybackAuthorizationToAuthorizationStatus implements SCRATCHFunction<PlaybackAuthorization, SCRATCHObservable<AuthorizationStatus>>
    {
        private final Playable playable;
        private final TimeBasedRatingPlaybackWarningNotifier timeBasedRatingPlaybackWarningNotifier;
        private final SCRATCHObservable<StreamingSession> streamingSession;
        private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;
        private final TiParentalControlService parentalControlService;
        private final TiPlaybackAvailabilityService playbackAvailabilityService;
        private final TvAccount playbackTvAccount;
        private final SubscriptionProvider subscriptionProvider;
        private final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem;
        private final SCRATCHDispatchQueue dispatchQueue;
        private final SCRATCHObservable<DisplayAuthorization> displayAuthorization;
        private final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd;
        private final CrashlyticsAdapter crashlyticsAdapter;

        private PlaybackAuthorizationToAuthorizationStatus(final Playable playable,
                                                           final TimeBasedRatingPlaybackWarningNotifier timeBasedRatingPlaybackWarningNotifier,
                                                           final SCRATCHObservable<StreamingSession> streamingSession,
                                                           final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy,
                                                           final TiParentalControlService parentalControlService,
                                                           final TiPlaybackAvailabilityService playbackAvailabilityService,
                                                           final TvAccount playbackTvAccount,
                                                           final SubscriptionProvider subscriptionProvider,
                                                           final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem,
                                                           final SCRATCHDispatchQueue dispatchQueue,
                                                           final SCRATCHObservable<DisplayAuthorization> displayAuthorization,
                                                           final SCRATCHObservable<Boolean> isStreamingQualitySufficientForUhd,
                                                           final CrashlyticsAdapter crashlyticsAdapter)
        {
            this.playable = playable;
            this.timeBasedRatingPlaybackWarningNotifier = timeBasedRatingPlaybackWarningNotifier;
            this.streamingSession = streamingSession;
            this.currentPolicy = currentPolicy;
            this.parentalControlService = parentalControlService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.playbackTvAccount = playbackTvAccount;
            this.subscriptionProvider = subscriptionProvider;
            this.playingScheduleItem = playingScheduleItem;
            this.dispatchQueue = dispatchQueue;
            this.displayAuthorization = displayAuthorization;
            this.isStreamingQualitySufficientForUhd = isStreamingQualitySufficientForUhd;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public SCRATCHObservable<AuthorizationStatus> apply(PlaybackAuthorization authorization)
        {
            // Validity is checked first, so an invalid asset reports INVALID_ASSET even when the
            // authorization would also refuse playback.
            if (!playable.isValid())
            {
                return SCRATCHObservables.just(AuthorizationStatus.INVALID_ASSET);
            }
            else if (authorization.isAuthorizedToPlay())
            {
                // App channel playables stop here with APP_CHANNEL and never reach the rating,
                // policy or network checks.
                if (TiEpgChannelUtils.isAppChannelPlayable(playable))
                {
                    return SCRATCHObservables.just(AuthorizationStatus.APP_CHANNEL);
                }
                else
                {
                    // streamingSession.first() means only the first streaming session value is
                    // combined, so later warning status changes pair with that same session.
                    final SCRATCHObservable<PairValue<TBRWarningStatus, StreamingSession>> warningStatusAndSession = new SCRATCHObservableCombinePair<>(timeBasedRatingPlaybackWarningNotifier.warningStatus(),
                                                                                                                                                       streamingSession.first());

                    // The UHD flag is true for UHD and any resolution that compareTo orders after
                    // it. AUTHORIZED_TO_START_STREAMING_SESSION is supplied as the value on
                    // subscription, ahead of the statuses the later checks produce, and
                    // canStartStreamingSession tests for that value.
                    return warningStatusAndSession.switchMap(new TimeBasedRatingWarningMapper(currentPolicy, parentalControlService, playbackAvailabilityService, playbackTvAccount, subscriptionProvider, playingScheduleItem, dispatchQueue, displayAuthorization, isStreamingQualitySufficientForUhd, playable.getResolution().compareTo(Resolution.UHD) >= 0, crashlyticsAdapter))
                                                  .defaultValueOnSubscription(AuthorizationStatus.AUTHORIZED_TO_START_STREAMING_SESSION);
                }
            }
            else
            {
                // unauthorized on mobile
                return SCRATCHObservables.just(AuthorizationStatus.MOBILE_PLAYBACK_DISABLED_BY_USER);
            }
        }
    }
}
