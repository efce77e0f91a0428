/*
 * Runs playback of a downloaded asset on the device: it starts a local playback session, exposes
 * the resulting session, play token and playback info, and saves bookmarks. The constructor wires
 * a start-timeout handler, an error handler and an events reporter onto internal observables, then
 * calls subscribe, which requests the session from the local session factory. When the session
 * arrives, onPlaybackSessionReceived builds the playback info provider and publishes everything
 * downstream. State shared across calls (asset, account id, start time, stopped flag) is set in
 * subscribe and read later by bookmark saving and by the cancel hook that reports the stop.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporter;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContextImpl;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandler;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements PlaybackSessionStore for offline playback; the playable must be a
 * PlayableDownloadAsset or construction fails in subscribe.
 */
public class LocalPlaybackSessionStore implements PlaybackSessionStore {

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(LocalPlaybackSessionStore.class);

    /**
     * Package-private; assigns fields, builds the helpers that observe the state fields, then
     * subscribes. The stored subscription manager owns every subscription made here, so cancelling
     * it tears the session down.
     */
    LocalPlaybackSessionStore(SCRATCHSubscriptionManager subscriptionManager,
                                     WatchOnDeviceControllerImpl watchOnDeviceController,
                                     PlaybackSessionParameters playbackSessionParameters,
                                     LocalPlaybackSessionFactory localPlaybackSessionFactory,
                                     LocalPlaybackBookmarkService localBookmarkService,
                                     BookmarkResetStrategy bookmarkResetStrategy,
                                     LocalPlaybackEventsReporter localPlaybackEventsReporter,
                                     PlaybackErrorHandler playbackErrorHandler,
                                     SCRATCHDateProvider dateProvider,
                                     PlaybackInfoProviderFactory playbackInfoProviderFactory,
                                     PlaybackEventsReporterFactory playbackEventsReporterFactory,
                                     TiPlaybackErrorHandlerFactory tiPlaybackErrorHandlerFactory,
                                     PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory,
                                     SCRATCHObservable<String> tvAccountIdObservable,
                                     boolean integrationTestsIgnoreBookmark,
                                     DownloadAndGoStorageService downloadAndGoStorageService,
                                     DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                     SCRATCHObservable<Boolean> isPlaybackSessionCreationDone) {
        // Held weakly; when the controller has been collected, session publication and stop
        // reporting are skipped.
        weakWatchOnDeviceController = new SCRATCHWeakReference<>(watchOnDeviceController);
        this.playbackSessionParameters = playbackSessionParameters;
        this.localPlaybackSessionFactory = localPlaybackSessionFactory;
        this.localBookmarkService = localBookmarkService;
        this.bookmarkResetStrategy = bookmarkResetStrategy;
        this.localPlaybackEventsReporter = localPlaybackEventsReporter;
        this.playbackErrorHandler = playbackErrorHandler;
        this.dateProvider = dateProvider;
        this.playbackInfoProviderFactory = playbackInfoProviderFactory;
        this.integrationTestsIgnoreBookmark = integrationTestsIgnoreBookmark;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;

        // Both state observables start pending, so success-filtered consumers such as
        // playbackInfoProvider() see nothing until a session has arrived.
        playbackSessionObservable.notifyPending();
        playbackInfoProviderObservable.notifyPending();

        // Created before any info provider exists; it watches the player state derived from
        // playbackInfoProviderObservable, which stays pending until onPlaybackSessionReceived.
        PlaybackStartTimeoutHandler playbackStartTimeoutHandler = playbackStartTimeoutHandlerFactory.create(
                playbackInfoProviderObservable
                        .compose(PlaybackInfoProviderTransformers.asVideoPlayerState())
        );

        // Local sessions are not created or authorized by a backend, so these inputs to the error
        // handler never emit.
        final SCRATCHObservable<CreateUpdatePlaybackSessionError> createUpdatePlaybackSessionErrorObservable = SCRATCHObservables.never();
        final SCRATCHObservable<AuthorizationStatus> playbackSessionAuthorizationStatusObservable = SCRATCHObservables.never();

        // Only successful session states reach the analytics mapper; pending states are dropped by
        // the filter.
        SCRATCHObservable<PlaybackSessionAnalyticsContext> playbackSessionAnalyticsContextObservable =
                playbackSessionObservable
                        .filter(SCRATCHFilters.<PlaybackSession>isSuccess())
                        .map(SCRATCHMappers.<PlaybackSession>getData())
                        .map(new PlaybackSessionToAnalyticsContextMapper(playbackSessionParameters));

        final SCRATCHObservable<CreateUpdatePlaybackSessionError> secondCreateUpdateErrorObservable = SCRATCHObservables.never();
        // Errors come from the player state, the start timeout and backendSideRestrictionError;
        // the two create/update error inputs and the authorization input never emit.
        tiPlaybackErrorHandler = tiPlaybackErrorHandlerFactory.create(
                playbackSessionParameters.playable(),
                playbackSessionParameters.canRedirectToMyBellMobile(),
                playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asPlaybackError()),
                playbackStartTimeoutHandler.playbackStartTimeoutSignal(),
                createUpdatePlaybackSessionErrorObservable,
                backendSideRestrictionError,
                secondCreateUpdateErrorObservable,
                playbackSessionAuthorizationStatusObservable
        );

        // isStopped is shared with the reporter, so a stop from stopPlaybackSession or from
        // cancellation reaches it. Display authorization comes from reportHasExternalProtection.
        playbackEventsReporter = playbackEventsReporterFactory.create(
                playbackSessionParameters,
                playbackSessionAnalyticsContextObservable,
                playbackInfoProviderObservable,
                tvAccountIdObservable,
                assetName(playbackSessionParameters),
                tiPlaybackErrorHandler.playbackErrorPlaceholder(),
                displayAuthorizationObservable,
                isStopped,
                SCRATCHObservables.never(),
                isPlaybackSessionCreationDone
        );

        // Must run last: subscribe uses tiPlaybackErrorHandler and playbackEventsReporter, which
        // are assigned just above.
        this.subscribe(subscriptionManager);
    }

    /**
     * A single-value observable; the asset name is read once from the playable and never changes.
     */
    private SCRATCHObservable<String> assetName(PlaybackSessionParameters playbackSessionParameters) {
        return SCRATCHObservables.just(playbackSessionParameters.playable().getAssetName());
    }

    /**
     * Precondition: the playable is a PlayableDownloadAsset, otherwise IllegalArgumentException is
     * thrown from the constructor. Captures session state, starts session creation, reports the
     * start, hooks up error display and reporters, then registers the stop hook.
     */
    private void subscribe(final SCRATCHSubscriptionManager subscriptionManager) {
        if (!(playbackSessionParameters.playable() instanceof PlayableDownloadAsset)) {
            throw new IllegalArgumentException("Playable must be a PlayableDownloadAsset to create a local playback session");
        }

        final PlayableDownloadAsset playableDownloadAsset = (PlayableDownloadAsset) this.playbackSessionParameters.playable();
        // These three values are read later by updateBookmark and by the cancel hook; the
        // timestamp is the start point for the stopped duration.
        currentDownloadablePlayable.set(playableDownloadAsset);
        currentTvAccountId.set(playbackSessionParameters.playbackTvAccountId());
        lastCreateSessionTimestamp.set(dateProvider.now());

        // A bookmark override of zero means playback starts from the beginning
        final boolean shouldIgnoreBookmark = (integrationTestsIgnoreBookmark ||
                playbackSessionParameters.bookmarkOverride() != null &&
                        playbackSessionParameters.bookmarkOverride().toMillis() == 0);

        // Examples of the flag: test flag set gives true; override null gives false; override of
        // 30 s gives false; override of 0 ms gives true. Only successful session values pass the
        // transformer, and the callback is tied to subscriptionManager.
        localPlaybackSessionFactory.newLocalPlaybackSession(playableDownloadAsset, currentTvAccountId.get(), shouldIgnoreBookmark)
                .compose(Transformers.<PlaybackSession>stateDataSuccessValue())
                .subscribe(new NewLocalPlaybackSessionCreatedCallback(subscriptionManager, playableDownloadAsset, this));
        // Reported as soon as creation is requested, before the session has actually arrived.
        localPlaybackEventsReporter.playbackStarted(playableDownloadAsset);

        // Each error placeholder emitted by the error handler is shown on the page through
        // playbackErrorHandler.
        tiPlaybackErrorHandler.playbackErrorPlaceholder().subscribe(
                new PlaybackErrorPlaceholderCallback(subscriptionManager, playbackErrorHandler)
        );
        // attach returns a cancelable; adding it to the manager detaches both helpers when the
        // session's subscriptions are cancelled.
        subscriptionManager.add(tiPlaybackErrorHandler.attach());
        subscriptionManager.add(playbackEventsReporter.attach());

        addOnSubscriptionCancelledOperations(subscriptionManager);
    }

    /**
     * Registers a cancelable that, when the manager is cancelled, marks playback stopped and
     * reports how long the session ran.
     */
    private void addOnSubscriptionCancelledOperations(SCRATCHSubscriptionManager subscriptionManager) {
        final SCRATCHWeakReference<WatchOnDeviceControllerImpl> weakWatchOnDeviceController = this.weakWatchOnDeviceController;
        final SCRATCHBehaviorSubject<Boolean> isStopped = this.isStopped;
        final AtomicReference<PlayableDownloadAsset> currentDownloadablePlayable = this.currentDownloadablePlayable;
        final AtomicReference<KompatInstant> lastSessionDate = this.lastCreateSessionTimestamp;
        final SCRATCHDateProvider dateProvider = this.dateProvider;
        final LocalPlaybackEventsReporter localPlaybackEventsReporter = this.localPlaybackEventsReporter;

        subscriptionManager.add(new SCRATCHCancelable() {
            @Override
            public void cancel() {
                // If the controller has been collected, nothing is marked stopped and no stop
                // event is sent.
                WatchOnDeviceControllerImpl parent = weakWatchOnDeviceController.get();
                if (parent == null) {
                    return;
                }
                // notifyEventIfChanged avoids a second emission when stopPlaybackSession already
                // set the flag.
                isStopped.notifyEventIfChanged(true);

                final PlayableDownloadAsset downloadAsset = currentDownloadablePlayable.get();

                // Elapsed time since subscribe recorded the start; for example, a start at second
                // 0 and a cancel at second 150 give ms = 150000.
                long ms = SCRATCHDateUtils.msBetweenDates(lastSessionDate.get(), dateProvider.now());

                localPlaybackEventsReporter.playbackStopped(downloadAsset, ms);
            }
        });
    }

    /**
     * The session state is marked successful before the controller check, so analytics and
     * saveLocalBookmark can proceed even when the controller is gone. In that case the info
     * provider stays pending and playbackSession and playToken never emit.
     */
    private void onPlaybackSessionReceived(PlaybackSession playbackSession) {
        playbackSessionObservable.notifySuccess(playbackSession);
        WatchOnDeviceControllerImpl parent = weakWatchOnDeviceController.get();
        if (parent == null) {
            return;
        }

        // The info provider is built from the session's timing fields; the error state passed in
        // is a constant NONE for local playback.
        PlaybackInfoProvider playbackInfoProvider = playbackInfoProviderFactory.create(
                playbackSession.getPlaybackSessionType(),
                playbackSession.getNpvrAssetStartTime(),
                playbackSession.getPlayableStartOffsetInSeconds(),
                playbackSession.getPlayableEndOffsetInSeconds(),
                playbackSession.getLiveBufferStartTime(),
                playbackSession.getLiveBufferEpgCurrentTime(),
                playbackErrorState,
                playbackSessionParameters.isInfiniteLiveBufferEnabled()
        );
        // Publishing the provider here is what feeds the timeout handler, error handler and
        // reporter their player state.
        playbackInfoProviderObservable.notifySuccess(playbackInfoProvider);
        this.playbackSession.notifyEvent(playbackSession);
        // The play token comes from the session's player config and is republished on each
        // received session.
        this.playToken.notifyEvent(playbackSession.getPlayerConfig().getPlayToken());
    }

    /**
     * State of the session request: pending from construction until the first session succeeds.
     */
    private final SCRATCHObservableStateImpl<PlaybackSession> playbackSessionObservable = new SCRATCHObservableStateImpl<>();
    /**
     * Pending until a session is received, then holds the provider built from it.
     */
    private final SCRATCHObservableStateImpl<PlaybackInfoProvider> playbackInfoProviderObservable = new SCRATCHObservableStateImpl<>();
    /**
     * Never written in the shown code; passed to the error handler as its backend restriction
     * input.
     */
    private final SCRATCHBehaviorSubject<CreateUpdatePlaybackSessionError> backendSideRestrictionError = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<PlaybackErrorState> playbackErrorState = SCRATCHObservables.just(PlaybackErrorState.NONE);
    /**
     * Holds the latest external-protection result set by reportHasExternalProtection.
     */
    private final SCRATCHBehaviorSubject<DisplayAuthorization> displayAuthorizationObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Starts false; set to true by stopPlaybackSession or by the cancel hook, and never reset to
     * false.
     */
    private final SCRATCHBehaviorSubject<Boolean> isStopped = SCRATCHObservables.behaviorSubject(false);
    /**
     * Behavior subjects with no initial value; they emit only once onPlaybackSessionReceived runs
     * with a live controller.
     */
    private final SCRATCHBehaviorSubject<PlaybackSession> playbackSession = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> playToken = SCRATCHObservables.behaviorSubject();

    private final SCRATCHWeakReference<WatchOnDeviceControllerImpl> weakWatchOnDeviceController;
    private final PlaybackSessionParameters playbackSessionParameters;
    private final LocalPlaybackSessionFactory localPlaybackSessionFactory;
    private final LocalPlaybackBookmarkService localBookmarkService;
    private final BookmarkResetStrategy bookmarkResetStrategy;
    private final LocalPlaybackEventsReporter localPlaybackEventsReporter;
    private final PlaybackErrorHandler playbackErrorHandler;
    private final SCRATCHDateProvider dateProvider;
    private final TiPlaybackErrorHandler tiPlaybackErrorHandler;
    private final PlaybackEventsReporter playbackEventsReporter;
    private final PlaybackInfoProviderFactory playbackInfoProviderFactory;
    private final boolean integrationTestsIgnoreBookmark;
    private final DownloadAndGoStorageService downloadAndGoStorageService;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;

    /**
     * Set once in subscribe; updateBookmark dereferences it, so it relies on the constructor
     * having completed.
     */
    private final AtomicReference<PlayableDownloadAsset> currentDownloadablePlayable = new AtomicReference<>();
    private final AtomicReference<String> currentTvAccountId = new AtomicReference<>();
    /**
     * Start time of session creation, used to compute the duration reported on stop.
     */
    private final AtomicReference<KompatInstant> lastCreateSessionTimestamp = new AtomicReference<>();

    /**
     * Turns a successful session into the analytics context used by the events reporter.
     */
    private static class PlaybackSessionToAnalyticsContextMapper implements SCRATCHFunction<PlaybackSession, PlaybackSessionAnalyticsContext> {
        private final PlaybackSessionParameters playbackSessionParameters;

        private PlaybackSessionToAnalyticsContextMapper(PlaybackSessionParameters playbackSessionParameters) {
            this.playbackSessionParameters = playbackSessionParameters;
        }

        @Override
        public PlaybackSessionAnalyticsContext apply(PlaybackSession input) {
            // The asset id comes from the session parameters, while streaming and CDN details come
            // from the received session and its player config.
            return PlaybackSessionAnalyticsContextImpl.builder()
                    .streamingId(input.getStreamingId())
                    .assetId(playbackSessionParameters.playable().getAssetId())
                    .playerType(input.getPlayerConfig().getPlayerType())
                    .streamingUrlType(input.getPlayerConfig().getStreamingUrlType())
                    .cdnUrl(input.getPlayerConfig().getCdnUrl())
                    .cdnProvider(input.getPlayerConfig().getCdnProvider())
                    .build();
        }
    }

    /**
     * Saves the given position without any reset check, keyed by the account id and the asset's
     * unique id as a string, both captured in subscribe.
     */
    @Override
    public void updateBookmark(int bookmarkInSeconds) {
        localBookmarkService.saveBookmark(currentTvAccountId.get(),
                currentDownloadablePlayable.get().downloadAssetUniqueId().toString(),
                bookmarkInSeconds);
    }

    @Override
    public void reportLivePauseAutoResume() {
        playbackEventsReporter.reportLivePauseAutoResume();
    }

    /**
     * true maps to SUFFICIENT_EXTERNAL_PROTECTION and false to INSUFFICIENT_EXTERNAL_PROTECTION;
     * repeating the same value emits nothing new.
     */
    @Override
    public void reportHasExternalProtection(boolean requiresExternalProtection) {
        if (requiresExternalProtection) {
            displayAuthorizationObservable.notifyEventIfChanged(DisplayAuthorization.SUFFICIENT_EXTERNAL_PROTECTION);
        } else {
            displayAuthorizationObservable.notifyEventIfChanged(DisplayAuthorization.INSUFFICIENT_EXTERNAL_PROTECTION);
        }
    }

    /**
     * Only flips the stopped flag seen by the events reporter; the stop duration is reported by
     * the cancel hook, not here.
     */
    @Override
    public void stopPlaybackSession() {
        isStopped.notifyEventIfChanged(true);
    }

    /**
     * Combines the latest absolute position and session state, takes the first combined emission,
     * and hands it to SaveBookmarkConsumer, which decides what to save. The same observable
     * instances are passed to the consumer so it can look their values up in LatestValues.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark() {
        final SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSecondsObservable = playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asAbsolutePositionInSeconds());
        return SCRATCHObservableCombineLatest.builder()
                .append(absolutePositionInSecondsObservable)
                .append(playbackSessionObservable)
                .buildEx()
                .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                .onSuccessReturn(new SaveBookmarkConsumer(
                        absolutePositionInSecondsObservable,
                        playbackSessionObservable,
                        bookmarkResetStrategy,
                        playbackSessionParameters,
                        localBookmarkService));
    }

    /**
     * Local playback has no loop-channel player config, so this never emits.
     */
    @Override
    public SCRATCHObservable<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly() {
        return SCRATCHObservables.never();
    }

    /**
     * Strips the state wrapper: only successfully built providers are emitted, unwrapped.
     */
    @Override
    public SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider() {
        return playbackInfoProviderObservable
                .filter(SCRATCHFilters.<PlaybackInfoProvider>isSuccess())
                .map(SCRATCHMappers.<PlaybackInfoProvider>getData());
    }

    @Override
    public SCRATCHObservable<String> playToken() {
        return playToken;
    }

    @Override
    public SCRATCHObservable<PlaybackSession> playbackSession() {
        return playbackSession;
    }

    /**
     * Loads the asset's meta info and records the current time as its first played date only when
     * none is set, so later plays leave the original date unchanged. The load runs under the given
     * manager; if it fails, onSuccess is not called and nothing is updated.
     */
    private void updateFirstPlayedDate(final PlayableDownloadAsset playableDownloadAsset, final SCRATCHSubscriptionManager subscriptionManager) {
        logger.d("Starting updating VOD Asset first played date");
        SCRATCHPromise<DownloadAssetMetaInfo> metaInfoSCRATCHPromise = SCRATCHPromiseHelpers.startOperationAndGetPromise(
                downloadAssetMetaInfoStorage.load(playableDownloadAsset),
                subscriptionManager);

        metaInfoSCRATCHPromise.onSuccess(new SCRATCHConsumer<DownloadAssetMetaInfo>() {

            @Override
            public void accept(DownloadAssetMetaInfo data) {
                if (data.firstPlayedDate() == null) {
                    final KompatInstant date = dateProvider.now();
                    // Copies the loaded meta info and changes only its first played date before it
                    // is written back through the storage service.
                    DownloadAssetMetaInfoImpl downloadAssetMetaInfo = DownloadAssetMetaInfoImpl.builder(data).firstPlayedDate(date).build();
                    downloadAndGoStorageService.update(downloadAssetMetaInfo, playableDownloadAsset, subscriptionManager);
                    logger.d("Vod Asset First Time Played Date was updated with date : %s", date);
                }
            }
        });
    }

    /**
     * Forwards every error placeholder to the page-level error handler for display.
     */
    private static class PlaybackErrorPlaceholderCallback extends SCRATCHBaseObservableCallback<PlaybackErrorPlaceholder> {
        private final PlaybackErrorHandler playbackErrorHandler;

        private PlaybackErrorPlaceholderCallback(SCRATCHSubscriptionManager subscriptionManager, PlaybackErrorHandler playbackErrorHandler) {
            super(subscriptionManager);
            this.playbackErrorHandler = playbackErrorHandler;
        }

        @Override
        protected void onEvent(PlaybackErrorPlaceholder newPlaceholder) {
            playbackErrorHandler.showPagePlaceholder(newPlaceholder);
        }
    }

    /**
     * Handles each successful session from the factory; it holds the store through a weak parent
     * rather than a strong reference.
     */
    private static class NewLocalPlaybackSessionCreatedCallback extends SCRATCHObservableCallbackWithWeakParent<PlaybackSession, LocalPlaybackSessionStore> {
        private final SCRATCHSubscriptionManager masterSubscriptionManager;
        private final PlayableDownloadAsset playableDownloadAsset;

        private NewLocalPlaybackSessionCreatedCallback(SCRATCHSubscriptionManager subscriptionManager, PlayableDownloadAsset playableDownloadAsset, LocalPlaybackSessionStore parent) {
            super(subscriptionManager, parent);
            this.masterSubscriptionManager = subscriptionManager;
            this.playableDownloadAsset = playableDownloadAsset;
        }

        @Override
        protected void onEvent(PlaybackSession newPlaybackSession, LocalPlaybackSessionStore parent) {
            // The first played date is updated before the session is published, using the master
            // manager so the storage work is cancelled with the session.
            parent.updateFirstPlayedDate(playableDownloadAsset, masterSubscriptionManager);
            parent.onPlaybackSessionReceived(newPlaybackSession);
        }
    }

    /**
     * Builds the bookmark from the first combined values and saves it; the returned promise always
     * resolves with no content, whether or not anything was saved.
     */
    private static class SaveBookmarkConsumer
            implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<SCRATCHNoContent>> {
        private final SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSecondsObservable;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackSession>> playbackSessionObservable;
        private final BookmarkResetStrategy bookmarkResetStrategy;
        private final PlaybackSessionParameters parameters;
        private final LocalPlaybackBookmarkService localBookmarkService;

        private SaveBookmarkConsumer(SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSecondsObservable,
                                     SCRATCHObservable<SCRATCHStateData<PlaybackSession>> playbackSessionObservable,
                                     BookmarkResetStrategy bookmarkResetStrategy,
                                     PlaybackSessionParameters parameters,
                                     LocalPlaybackBookmarkService localBookmarkService) {
            this.absolutePositionInSecondsObservable = absolutePositionInSecondsObservable;
            this.playbackSessionObservable = playbackSessionObservable;
            this.bookmarkResetStrategy = bookmarkResetStrategy;
            this.parameters = parameters;
            this.localBookmarkService = localBookmarkService;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // getData can be null when the position state is not a success, in which case nothing
            // is saved.
            final Integer absolutePositionInSeconds = latestValues.from(absolutePositionInSecondsObservable).getData();
            if (absolutePositionInSeconds != null && parameters.playable() instanceof PlayableDownloadAsset) {
                final PlayableDownloadAsset playableDownloadAsset = (PlayableDownloadAsset) parameters.playable();
                final PlaybackSession playbackSession = latestValues.from(playbackSessionObservable).getData();
                final int adjustedBookmark;
                // The reset strategy receives the session (possibly empty), the position and the
                // asset. If it asks for a reset, 0 is saved so the next play starts at the
                // beginning; otherwise, for example, a position of 1234 s is saved as 1234.
                if (bookmarkResetStrategy.shouldResetBookmark(SCRATCHOptional.ofNullable(playbackSession), SCRATCHDuration.ofSeconds(absolutePositionInSeconds), playableDownloadAsset)) {
                    adjustedBookmark = 0;
                } else {
                    adjustedBookmark = absolutePositionInSeconds;
                }

                // Keyed by the parameters' account id and the asset's unique id string, the same
                // key shape as updateBookmark.
                localBookmarkService.saveBookmark(parameters.playbackTvAccountId(),
                        playableDownloadAsset.downloadAssetUniqueId().toString(),
                        adjustedBookmark);
            }

            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        }

    }

}
