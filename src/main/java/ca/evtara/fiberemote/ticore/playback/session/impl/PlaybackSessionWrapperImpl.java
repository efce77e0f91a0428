/*
 * Builds one playback session from its parameters by wiring a streaming-session store, an
 * authorization dispatcher, an error handler, an events reporter, an ad handler, a live-buffer
 * manager, a retry scheduler and a fake player error handler together through shared observables.
 * Three subjects created here are the shared state: the player info provider (reset to pending on
 * attach, set once the first successful streaming session arrives), the display authorization, and
 * the stop flag that flips to true on detach or stop. The constructor only builds the observable
 * graph. Attaching subscribes to it, and the store and its helper components are attached only
 * after the dispatcher reports that streaming may start.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporter;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandler;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcher;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapper;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetryScheduler;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManager;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandler;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import ca.evtara.fiberemote.ticore.playback.store.impl.TiteStreamingSessionStoreTransformers;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PlaybackSessionWrapperImpl extends SCRATCHAttachableOnce implements PlaybackSessionWrapper {
    private final Logger logger = LoggerFactory.withName(this).build();

    /**
     * Starts as AUTHORIZED and changes only through reportHasExternalProtection; the authorization
     * dispatcher and the events reporter both read it.
     */
    private final SCRATCHBehaviorSubject<DisplayAuthorization> displayAuthorizationObservable = SCRATCHObservables.behaviorSubject(DisplayAuthorization.AUTHORIZED);
    /**
     * Filled with a success state in the constructor, so every subscriber, including the
     * live-buffer manager, receives the parameters at once.
     */
    private final SCRATCHObservableStateImpl<PlaybackSessionParameters> playbackSessionParametersObservable = new SCRATCHObservableStateImpl<PlaybackSessionParameters>();
    /**
     * Central state for the player. It is set to pending on each attach and to success when
     * StreamingSessionToStartPlaybackCallback builds a provider. The store, finder, timeout
     * handler, error handler, reporter, ad handler, live-buffer manager, retry scheduler and fake
     * player error handler all derive from it.
     */
    private final SCRATCHObservableStateImpl<PlaybackInfoProvider> playbackInfoProviderObservable = new SCRATCHObservableStateImpl<PlaybackInfoProvider>();
    /**
     * Holds the attachments made by CanStartStreamingSessionCallback. stopPlaybackSession cancels
     * it directly, and doAttach adds it to the attach manager so that detaching cancels it as
     * well.
     */
    private final SCRATCHSubscriptionManager streamingSessionStoreSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Starts false and becomes true on detach or on stopPlaybackSession. Because it uses
     * notifyEventIfChanged, calling both emits true only once.
     */
    private final SCRATCHBehaviorSubject<Boolean> isStopped = SCRATCHObservables.behaviorSubject(false);

    private final PlaybackSessionParameters playbackSessionParameters;
    private final PlaybackInfoProviderFactory playbackInfoProviderFactory;

    private final TiteStreamingSessionStore streamingSessionStore;
    private final SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> playingScheduleItem;

    private final PlaybackStartTimeoutHandler playbackStartTimeoutHandler;

    private final SCRATCHObservable<PlaybackAuthorization> playbackAuthorization;

    private final PlaybackAuthorizationStatusDispatcher playbackAuthorizationStatusDispatcher;

    private final SCRATCHObservable<AuthorizationStatus> authorizationStatus;

    private final TiPlaybackErrorHandler playbackErrorHandler;
    private final PlaybackEventsReporter playbackEventsReporter;
    private final AdEventHandler adEventHandler;
    private final SCRATCHObservable<SCRATCHNoContent> isCompleted;
    private final SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession;

    private final PlaybackSessionLiveBufferInfoManager playbackSessionLiveBufferInfoManager;
    
    private final PlaybackRetryScheduler playbackRetryScheduler;
    private final FakePlayerErrorHandler fakePlayerErrorHandler;

    PlaybackSessionWrapperImpl(final PlaybackSessionParameters playbackSessionParameters,
                               final PlaybackEventsReporterFactory playbackEventsReporterFactory,
                               final TiteStreamingSessionStoreFactory streamingSessionStoreFactory,
                               final AdEventHandlerFactory adEventHandlerFactory,
                               final TiPlaybackErrorHandlerFactory tiPlaybackErrorHandlerFactory,
                               final PlaybackInfoProviderFactory playbackInfoProviderFactory,
                               final PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory,
                               final PlaybackSessionPlayingScheduleItemFinder finder,
                               final StreamingSessionErrorMapperFactory streamingSessionErrorMapperFactory,
                               final PlaybackAuthorizationStatusDispatcherFactory playbackAuthorizationStatusDispatcherFactory,
                               final PlaybackRetrySchedulerFactory playbackRetrySchedulerFactory,
                               final PlaybackSessionLiveBufferInfoManagerFactory playbackSessionLiveBufferInfoManagerFactory,
                               final FakePlayerErrorHandlerFactory fakePlayerErrorHandlerFactory,
                               final SCRATCHObservable<String> playbackTitleObservable,
                               final TitePlaybackAuthorizationFactory titePlaybackAuthorizationFactory,
                               final SCRATCHObservable<Boolean> reportingFlagObservable) {
        this.playbackSessionParameters = playbackSessionParameters;
        this.playbackInfoProviderFactory = playbackInfoProviderFactory;
        // Published before any collaborator is created, so the observable already holds the
        // parameters when the live-buffer manager subscribes.
        this.playbackSessionParametersObservable.notifySuccess(playbackSessionParameters);

        // The store is created first because the error mapper, the policy stream, the dispatcher
        // and createIsCompleteObservable all read from it. It receives the info-provider state and
        // the stop flag so it can react to the player and to stopping.
        this.streamingSessionStore = streamingSessionStoreFactory.createStreamingSessionStore(playbackSessionParameters, this.playbackInfoProviderObservable, this.isStopped);
        StreamingSessionErrorMapper streamingSessionErrorMapper = createStreamingSessionErrorMapper(playbackSessionParameters, streamingSessionErrorMapperFactory);
        // Keeps only success states from the store and unwraps their data, so pending and error
        // states never reach the dispatcher or the analytics context built from this stream.
        SCRATCHObservable<StreamingSession> streamingSession = this.streamingSessionStore.streamingSession().filter(SCRATCHFilters.<StreamingSession>isSuccess()).map(SCRATCHMappers.<StreamingSession>getData());
        SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy = this.streamingSessionStore.currentPolicy();

        this.playingScheduleItem = finder.create(playbackSessionParameters.playable(), playbackSessionParameters.startingSessionScheduleItem(), playbackInfoProviderObservable);
        // The timeout handler watches the player state derived from the info provider. It only
        // takes effect once CanStartStreamingSessionCallback attaches it.
        this.playbackStartTimeoutHandler = playbackStartTimeoutHandlerFactory.create(this.playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asVideoPlayerState()));
        this.playbackAuthorization = titePlaybackAuthorizationFactory.create(playbackSessionParameters);
        // The dispatcher combines policy, successful sessions, the playing schedule item, display
        // authorization, the stop flag and playback authorization into one authorization status
        // and a can-start signal.
        this.playbackAuthorizationStatusDispatcher = playbackAuthorizationStatusDispatcherFactory.create(playbackSessionParameters, this.streamingSessionStore.currentPolicy(), streamingSession, this.playingScheduleItem, displayAuthorizationObservable, isStopped, playbackAuthorization);
        this.authorizationStatus = playbackAuthorizationStatusDispatcher.authorizationStatus();

        // Kept in a local because two consumers share it: the error handler and the retry
        // scheduler.
        SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError = streamingSessionErrorMapper.backendSideRestrictionError();
        // The error handler merges player errors, the start-timeout signal, the three mapped
        // streaming-session error streams and the authorization status into one error state and
        // one placeholder.
        this.playbackErrorHandler = tiPlaybackErrorHandlerFactory.create(
                playbackSessionParameters.playable(),
                playbackSessionParameters.canRedirectToMyBellMobile(),
                this.playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asPlaybackError()),
                this.playbackStartTimeoutHandler.playbackStartTimeoutSignal(),
                streamingSessionErrorMapper.backendInteractionError(),
                backendSideRestrictionError,
                streamingSessionErrorMapper.unknownError(),
                authorizationStatus
        );

        // Analytics context is derived from successful sessions plus the current policy for these
        // parameters.
        SCRATCHObservable analyticsContext = streamingSession.compose(TiteStreamingSessionStoreTransformers.asAnalyticsContext(playbackSessionParameters, currentPolicy));
        SCRATCHObservable<String> assetName = assetName();
        SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholder = this.playbackErrorHandler.playbackErrorPlaceholder();
        // The store's fail-open count for session updates is handed to the reporter.
        SCRATCHObservable<Integer> streamingSessionFailOpenCount = this.streamingSessionStore.updateSessionFailOpenCount();
        this.playbackEventsReporter = playbackEventsReporterFactory.create(
                playbackSessionParameters,
                analyticsContext,
                this.playbackInfoProviderObservable,
                playbackTitleObservable,
                assetName,
                playbackErrorPlaceholder,
                displayAuthorizationObservable,
                isStopped,
                streamingSessionFailOpenCount,
                reportingFlagObservable);

        // The ad handler reports through the events reporter, so the reporter must already exist.
        // This is also why createIsCompleteObservable, which reads the reporter, runs only on the
        // next line.
        this.adEventHandler = adEventHandlerFactory.create(this.playbackEventsReporter, this.playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asAdEvent()), playbackSessionParameters.debugForceInvalidAdEventUrl());
        this.isCompleted = createIsCompleteObservable();
        // Exposed session stream. It waits for the first authorization status that is not
        // AUTHORIZED_TO_START_STREAMING_SESSION, then switches either to the store's sessions or
        // to a single error state. For example, the statuses AUTHORIZED_TO_START_STREAMING_SESSION
        // followed by X skip the first value and route on X. Because of first(), later status
        // changes do not re-route. Subscribers see pending until a value arrives, and share() lets
        // all subscribers use one upstream subscription.
        this.streamingSession = authorizationStatus
                .filter(SCRATCHFilters.isNotEqualTo(AuthorizationStatus.AUTHORIZED_TO_START_STREAMING_SESSION))
                .first()
                .switchMap(new AuthorizationStatusToStreamingSession(streamingSessionStore))
                .defaultValueOnSubscription(SCRATCHStateData.<StreamingSession>createPending())
                .doOnEvent(new LogStreamingSessionInformation(logger))
                .share();
        
        // True only while the error handler's state equals SHOULD_TICK_WITH_CLOCK. It is shared
        // between the live-buffer manager and the retry scheduler, so both see the same upstream
        // subscription.
        SCRATCHObservable<Boolean> shouldTickWithClockObservable = playbackErrorHandler.playbackErrorState()
                    .map(SCRATCHMappers.isEqualTo(PlaybackErrorState.SHOULD_TICK_WITH_CLOCK)).share();

        this.playbackSessionLiveBufferInfoManager = playbackSessionLiveBufferInfoManagerFactory
                .create(
                        this.playbackSessionParametersObservable,
                        this.currentPolicy(),
                        this.playbackInfoProviderObservable,
                        shouldTickWithClockObservable,
                        this.streamingSessionStore);
        
        // The retry scheduler combines the tick flag, the last() of the policy stream, backend
        // restriction errors, the authorization status and the player's info provider to produce
        // the restartPlayable signal.
        this.playbackRetryScheduler = playbackRetrySchedulerFactory
                .create(
                        this.playbackSessionParameters,
                        shouldTickWithClockObservable,
                        this.currentPolicy().last(),
                        backendSideRestrictionError,
                        this.authorizationStatus,
                        playbackInfoProviderObservable);

        this.fakePlayerErrorHandler = fakePlayerErrorHandlerFactory.create(playbackInfoProviderObservable);
    }

    /**
     * Completion needs two conditions: the store reaching DONE and the events reporter reporting
     * completion as true. The pair is mapped to no-content, limited by first() to a single
     * emission, and shared.
     */
    private SCRATCHObservable<SCRATCHNoContent> createIsCompleteObservable() {
        SCRATCHObservable<StreamingSessionStatus> streamingSessionStatus = this.streamingSessionStore
                .status()
                .filter(SCRATCHFilters.<StreamingSessionStatus>isEqualTo(StreamingSessionStatus.DONE));

        SCRATCHObservable<Boolean> playbackEventsReporterCompleted = this.playbackEventsReporter
                .isCompleted()
                .filter(SCRATCHFilters.isTrue());

        return new SCRATCHObservableCombinePair<StreamingSessionStatus, Boolean>(streamingSessionStatus, playbackEventsReporterCompleted)
                .map(SCRATCHMappers.toNoContent())
                .first()
                .share();
    }

    /**
     * Reads the store's raw session stream, so it must be called after streamingSessionStore is
     * assigned. The service access id and the TV account override come from the playable and the
     * parameters.
     */
    private StreamingSessionErrorMapper createStreamingSessionErrorMapper(final PlaybackSessionParameters parameters,
                                                                          final StreamingSessionErrorMapperFactory streamingSessionErrorMapperFactory) {
        return streamingSessionErrorMapperFactory.createStreamingSessionErrorMapper(streamingSessionStore.streamingSession(),
                parameters.playable().getServiceAccessId(),
                parameters.playbackTvAccountOverride());
    }

    /**
     * Maps each playing schedule item state to a name, using the schedule item's title or the
     * playable's asset name when there is no item.
     */
    private SCRATCHObservable<String> assetName() {
        return playingScheduleItem.map(new PlayingScheduleItemToAssetNameMapper(playbackSessionParameters));
    }

    /**
     * Subscriptions made here live as long as the manager. The store and its helpers are attached
     * later, from the can-start signal, and not here directly.
     */
    @Override
    protected void doAttach(final SCRATCHSubscriptionManager manager) {
        super.doAttach(manager);

        logger.d("Attaching PlaybackSessionWrapper");

        // Resets the provider to pending on every attach, so consumers do not use a provider from
        // an earlier attachment before a new session succeeds.
        playbackInfoProviderObservable.notifyPending();
        // Only the first successful session builds the info provider, so later session updates in
        // the same attachment do not replace it.
        streamingSessionStore.streamingSession()
                .filter(SCRATCHFilters.<StreamingSession>isSuccess())
                .map(SCRATCHMappers.<StreamingSession>getData())
                .first()
                .subscribe(manager, new StreamingSessionToStartPlaybackCallback(playbackInfoProviderObservable,
                        playbackInfoProviderFactory,
                        playbackSessionParameters,
                        playbackErrorHandler.playbackErrorState())
                );
        // Each true value from the dispatcher runs CanStartStreamingSessionCallback, which
        // attaches the store, the timeout handler, the ad handler, the live-buffer manager and the
        // fake player error handler into the dedicated sub-manager.
        playbackAuthorizationStatusDispatcher.canStartStreamingSession()
                .filter(SCRATCHFilters.isTrue())
                .subscribe(manager, new CanStartStreamingSessionCallback(
                        streamingSessionStoreSubscriptionManager,
                        streamingSessionStore,
                        adEventHandler,
                        playbackStartTimeoutHandler,
                        playbackSessionLiveBufferInfoManager,
                        fakePlayerErrorHandler)
                );

        // The reporter and the error handler stay attached for the whole attachment, independently
        // of the can-start signal.
        manager.add(playbackEventsReporter.attach());
        manager.add(playbackErrorHandler.attach());
        // Registering the sub-manager makes detaching also cancel whatever
        // CanStartStreamingSessionCallback attached.
        manager.add(streamingSessionStoreSubscriptionManager);
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        logger.d("Detaching PlaybackSessionWrapper");
        // Signals the stop to the store, the dispatcher and the reporter, which all received this
        // flag at construction.
        this.isStopped.notifyEventIfChanged(true);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy() {
        return streamingSessionStore.currentPolicy();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> playToken() {
        // Derived from the store's raw session stream, not from the authorization-gated
        // streamingSession field.
        return streamingSessionStore.streamingSession().compose(TiteStreamingSessionStoreTransformers.asPlayToken());
    }

    @Override
    public SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholder() {
        return playbackErrorHandler.playbackErrorPlaceholder();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> restartPlayable() {
        return playbackRetryScheduler.restartPlayable();
    }

    @Override
    public void reportHasExternalProtection(final boolean hasExternalProtection) {
        // Maps the flag onto the two external-protection values. notifyEventIfChanged keeps
        // repeated reports of the same value from re-emitting.
        if (hasExternalProtection) {
            displayAuthorizationObservable.notifyEventIfChanged(DisplayAuthorization.SUFFICIENT_EXTERNAL_PROTECTION);
        } else {
            displayAuthorizationObservable.notifyEventIfChanged(DisplayAuthorization.INSUFFICIENT_EXTERNAL_PROTECTION);
        }
    }

    @Override
    public void reportLivePauseAutoResume() {
        playbackEventsReporter.reportLivePauseAutoResume();
    }

    @Override
    public void stopPlaybackSession() {
        // Raises the stop flag before cancelling the store attachments, so collaborators watching
        // the flag see the stop while they are still attached.
        this.isStopped.notifyEventIfChanged(true);
        streamingSessionStoreSubscriptionManager.cancel();
    }

    @Override
    public SCRATCHObservable<AuthorizationStatus> authorizationStatus() {
        return authorizationStatus;
    }

    public SCRATCHObservable<SCRATCHNoContent> isCompleted() {
        return isCompleted;
    }

    @Override
    public SCRATCHObservable<PlaybackAuthorization> playbackAuthorization() {
        return playbackAuthorization;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider() {
        return playbackInfoProviderObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters() {
        return playbackSessionParametersObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession() {
        return streamingSession;
    }

    /**
     * Builds the player info provider from the first successful session and publishes it into the
     * shared provider state.
     */
    private static class StreamingSessionToStartPlaybackCallback implements SCRATCHConsumer<StreamingSession> {

        private final SCRATCHObservableStateImpl<PlaybackInfoProvider> playbackInfoProvider;
        private final PlaybackInfoProviderFactory playbackInfoProviderFactory;
        private final PlaybackSessionParameters playbackSessionParameters;
        private final SCRATCHObservable<PlaybackErrorState> playbackErrorState;

        private StreamingSessionToStartPlaybackCallback(SCRATCHObservableStateImpl<PlaybackInfoProvider> playbackInfoProvider,
                                                        PlaybackInfoProviderFactory playbackInfoProviderFactory,
                                                        PlaybackSessionParameters playbackSessionParameters,
                                                        SCRATCHObservable<PlaybackErrorState> playbackErrorState) {
            this.playbackInfoProvider = playbackInfoProvider;
            this.playbackInfoProviderFactory = playbackInfoProviderFactory;
            this.playbackSessionParameters = playbackSessionParameters;
            this.playbackErrorState = playbackErrorState;
        }

        @Override
        public void accept(StreamingSession streamingSession) {
            final KompatInstant savedPlaybackStartTime;
            final KompatInstant epgCurrentTime;
            // Live-pause buffer info is optional. Without it, both instants are passed to the
            // factory as null.
            if (playbackSessionParameters.livePauseBufferInfo() != null) {
                savedPlaybackStartTime = playbackSessionParameters.livePauseBufferInfo().playbackStartTime();
                epgCurrentTime = playbackSessionParameters.livePauseBufferInfo().epgCurrentTime();
            } else {
                savedPlaybackStartTime = null;
                epgCurrentTime = null;
            }

            // The session type comes from the playable, the NPVR start time and start and end
            // offsets come from the session, and the error state and infinite-buffer flag are
            // passed through unchanged.
            playbackInfoProvider.notifySuccess(playbackInfoProviderFactory.create(playbackSessionParameters.playable().getPlaybackSessionType(),
                    streamingSession.npvrAssetStartTime(),
                    streamingSession.playableStartOffsetInSeconds(),
                    streamingSession.playableEndOffsetInSeconds(),
                    savedPlaybackStartTime,
                    epgCurrentTime,
                    playbackErrorState,
                    playbackSessionParameters.isInfiniteLiveBufferEnabled()));
        }
    }

    private static class PlayingScheduleItemToAssetNameMapper implements SCRATCHFunction<SCRATCHStateData<TiEpgScheduleItem>, String> {

        private final PlaybackSessionParameters playbackSessionParameters;

        private PlayingScheduleItemToAssetNameMapper(PlaybackSessionParameters playbackSessionParameters) {
            this.playbackSessionParameters = playbackSessionParameters;
        }

        @Override
        public String apply(SCRATCHStateData<TiEpgScheduleItem> stateData) {
            // If the currently playing program is null, we fall back on the playable's asset name
            TiEpgScheduleItem scheduleItem = stateData.getData();
            if(scheduleItem != null) {
                return scheduleItem.getTitle();
            } else {
                return playbackSessionParameters.playable().getAssetName();
            }
        }
    }

    /**
     * Logs every state the exposed session stream emits, including the initial pending default.
     */
    private static class LogStreamingSessionInformation implements SCRATCHConsumer<SCRATCHStateData<StreamingSession>> {
        private final Logger logger;

        public LogStreamingSessionInformation(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void accept(SCRATCHStateData<StreamingSession> streamingSession) {
            logger.d("New streaming session : %s", streamingSession);
        }
    }

    /**
     * The Boolean value is ignored because the subscription in doAttach only lets true through.
     */
    private static class CanStartStreamingSessionCallback implements SCRATCHConsumer<Boolean> {

        private final SCRATCHSubscriptionManager streamingSessionStoreSubscriptionManager;
        private final TiteStreamingSessionStore streamingSessionStore;
        private final AdEventHandler adEventHandler;
        private final PlaybackStartTimeoutHandler playbackStartTimeoutHandler;
        private final PlaybackSessionLiveBufferInfoManager playbackSessionLiveBufferInfoManager;
        private final FakePlayerErrorHandler fakePlayerErrorHandler;

        private CanStartStreamingSessionCallback(SCRATCHSubscriptionManager streamingSessionStoreSubscriptionManager,
                                                 TiteStreamingSessionStore streamingSessionStore,
                                                 AdEventHandler adEventHandler,
                                                 PlaybackStartTimeoutHandler playbackStartTimeoutHandler,
                                                 PlaybackSessionLiveBufferInfoManager playbackSessionLiveBufferInfoManager,
                                                 FakePlayerErrorHandler fakePlayerErrorHandler) {
            this.streamingSessionStoreSubscriptionManager = streamingSessionStoreSubscriptionManager;
            this.streamingSessionStore = streamingSessionStore;
            this.adEventHandler = adEventHandler;
            this.playbackStartTimeoutHandler = playbackStartTimeoutHandler;
            this.playbackSessionLiveBufferInfoManager = playbackSessionLiveBufferInfoManager;
            this.fakePlayerErrorHandler = fakePlayerErrorHandler;
        }

        @Override
        public void accept(Boolean canStartStreamingSession) {
            // Every attachment goes into the sub-manager, so stopPlaybackSession or detach cancels
            // all five together.
            streamingSessionStoreSubscriptionManager.add(streamingSessionStore.attach());
            streamingSessionStoreSubscriptionManager.add(playbackStartTimeoutHandler.attach());
            streamingSessionStoreSubscriptionManager.add(adEventHandler.attach());
            streamingSessionStoreSubscriptionManager.add(playbackSessionLiveBufferInfoManager.attach());
            streamingSessionStoreSubscriptionManager.add(fakePlayerErrorHandler.attach());
        }
    }

    private static class AuthorizationStatusToStreamingSession implements SCRATCHFunction<AuthorizationStatus, SCRATCHObservable<SCRATCHStateData<StreamingSession>>> {

        private final TiteStreamingSessionStore streamingSessionStore;

        private AuthorizationStatusToStreamingSession(TiteStreamingSessionStore streamingSessionStore) {
            this.streamingSessionStore = streamingSessionStore;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<StreamingSession>> apply(AuthorizationStatus authorizationStatus) {
            SCRATCHObservable<SCRATCHStateData<StreamingSession>> result;
            // When authorized, the result is the store's live stream, which includes its pending
            // and error states.
            if (authorizationStatus.isAuthorized()) {
                result = streamingSessionStore.streamingSession();
            } else {
                // When not authorized, the result is one error state with code 0, the status's
                // problem text and null data, and the store is not consulted.
                result = SCRATCHObservables.just(SCRATCHStateData.<StreamingSession>createWithError(new SCRATCHError(0, authorizationStatus.getProblem()), null));
            }
            return result;
        }
    }
}
