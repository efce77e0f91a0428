/*
 * Turns a PlaybackSessionWrapper's state streams into behavior subjects that expose the playback
 * session, play token, playback info provider and a player config used only for loop channels. The
 * constructor attaches the wrapper and waits for the first successful streaming session and
 * session parameters. From those it builds one PlaybackSession, then follows the wrapper's play
 * token and current policy. Each new policy is paired with the session's current bookmark to
 * decide whether a loop-channel player config must be republished. Bookmark updates go to the
 * remote VOD connector and then to local storage on success, or straight to local storage for
 * timeshift sessions; the remaining calls are forwarded to the wrapper.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;
import ca.evtara.fiberemote.ticore.playback.store.impl.TiteStreamingSessionStoreTransformers;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkParameterImpl;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A store of information required for a remote video playback session
 * (based on the Fonse's PlaybackSessionWrapper)
 *
 */
class FonseV3RemotePlaybackSessionStore implements PlaybackSessionStore {
    private final Logger logger = LoggerFactory.withName(this).build();
    /**
     * Set once, from the first streaming session and parameters pair; saveLocalBookmark() reads
     * its last value to tell whether a session exists yet.
     */
    private final SCRATCHBehaviorSubject<PlaybackSession> playbackSession = SCRATCHObservables.behaviorSubject();
    /**
     * Fed only by BookmarkCallback, for loop-channel sessions whose media id or end of media
     * changed between two policies.
     */
    private final SCRATCHBehaviorSubject<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the first successful PlaybackInfoProvider from the wrapper; later providers are not
     * forwarded.
     */
    private final SCRATCHBehaviorSubject<PlaybackInfoProvider> playbackInfoProvider = SCRATCHObservables.behaviorSubject();
    /**
     * Written from two paths, the wrapper's play token stream and loop-channel policy changes,
     * both through notifyEventIfChanged, so a token equal to the current one is not sent again.
     */
    private final SCRATCHBehaviorSubject<String> playToken = SCRATCHObservables.behaviorSubject();
    /**
     * The same manager that holds every subscription made in subscribe(); updateBookmark() also
     * registers its one-shot subscriptions here.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final PlaybackSessionWrapper playbackSessionWrapper;
    private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
    private final SetVodBookmarkV3Connector remoteBookmarkConnector;
    private final LocalPlaybackBookmarkService localBookmarkService;
    /**
     * Used only by saveLocalBookmark(), which gives it the wrapper and the last built session.
     */
    private final LocalBookmarkSaver localBookmarkSaver;

    /**
     * Subscriptions start inside the constructor, so the store begins listening as soon as it is
     * built and stops when the given manager is cancelled.
     */
    FonseV3RemotePlaybackSessionStore(SCRATCHSubscriptionManager subscriptionManager,
                                      PlaybackSessionWrapper playbackSessionWrapper,
                                      StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                      SetVodBookmarkV3Connector remoteBookmarkConnector,
                                      LocalPlaybackBookmarkService localBookmarkService,
                                      LocalBookmarkSaver localBookmarkSaver) {
        this.subscriptionManager = subscriptionManager;
        this.playbackSessionWrapper = playbackSessionWrapper;
        this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
        this.remoteBookmarkConnector = remoteBookmarkConnector;
        this.localBookmarkService = localBookmarkService;
        this.localBookmarkSaver = localBookmarkSaver;
        subscribe(subscriptionManager);
    }

    private void subscribe(SCRATCHSubscriptionManager subscriptionManager) {
        // The value returned by attach() is added to the manager so the wrapper's attachment is
        // released together with the store's other subscriptions.
        subscriptionManager.add(this.playbackSessionWrapper.attach());
        // Keeping only successful states and unwrapping their data means consumers never see
        // pending or failed states, only payloads.
        SCRATCHObservable<PlaybackSessionParameters> playbackSessionParameters = this.playbackSessionWrapper.playbackSessionParameters()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());
        SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider = this.playbackSessionWrapper.playbackInfoProvider()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());
        SCRATCHObservable<StreamingSession> streamingSessionObservable = this.playbackSessionWrapper.streamingSession()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());

        // first() limits this to one provider; the store passes itself as the context argument, so
        // the static consumer does not capture it.
        playbackInfoProvider.first().subscribe(subscriptionManager, this, new PlaybackInfoProviderConsumer());
        // The combined pair can only be emitted once both streams have produced data, and first()
        // means the session is built, and the token and policy subscriptions are started, at most
        // once.
        new SCRATCHObservableCombinePair<>(streamingSessionObservable, playbackSessionParameters)
                .first()
                .subscribe(subscriptionManager, this, new StreamingSessionToStartPlaybackConsumer(subscriptionManager));
    }

    /**
     * Copies the first PlaybackInfoProvider into the store's subject.
     */
    private static class PlaybackInfoProviderConsumer implements SCRATCHConsumer2<PlaybackInfoProvider, FonseV3RemotePlaybackSessionStore> {
        @Override
        public void accept(PlaybackInfoProvider playbackInfoProvider, FonseV3RemotePlaybackSessionStore store) {
            store.playbackInfoProvider.notifyEvent(playbackInfoProvider);
        }
    }

    /**
     * Runs once, when the first streaming session and parameters pair arrives, and starts the rest
     * of the store's subscriptions.
     */
    private static class StreamingSessionToStartPlaybackConsumer implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<StreamingSession, PlaybackSessionParameters>, FonseV3RemotePlaybackSessionStore> {
        /**
         * The constructor's manager, so the play token and policy subscriptions started here share
         * the store's lifetime.
         */
        private final SCRATCHSubscriptionManager masterSubscriptionManager;

        private StreamingSessionToStartPlaybackConsumer(SCRATCHSubscriptionManager masterSubscriptionManager) {
            this.masterSubscriptionManager = masterSubscriptionManager;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<StreamingSession, PlaybackSessionParameters> playbackSessionParametersPairValue, FonseV3RemotePlaybackSessionStore store) {
            StreamingSession streamingSession = playbackSessionParametersPairValue.first();
            PlaybackSessionParameters parameters = playbackSessionParametersPairValue.second();
            LivePauseBufferInfo pauseDurationInSeconds = parameters.livePauseBufferInfo();
            // The converter merges the streaming session with the account id, bookmark override,
            // session type and live pause buffer info taken from the parameters.
            PlaybackSessionImpl playbackSession = store.streamingSessionToPlaybackSessionConverter
                    .convert(streamingSession,
                             parameters.masterTvAccountId(),
                             parameters.bookmarkOverride(),
                             parameters.playable().getPlaybackSessionType(),
                             pauseDurationInSeconds);
            store.logger.d("New playback session : %s", playbackSession);
            // The session is published before the token and policy subscriptions start, so
            // observers have a session before any play token or loop-channel config reaches them.
            store.playbackSession.notifyEvent(playbackSession);
            store.subscribeToPlayToken(masterSubscriptionManager);
            // The parameters are captured here and reused for every later policy, so the
            // loop-channel check always uses this first session type.
            store.subscribeToCurrentPolicy(masterSubscriptionManager, parameters);
        }

    }

    /**
     * Forwards each successful play token from the wrapper into the store's playToken subject.
     */
    private void subscribeToPlayToken(SCRATCHSubscriptionManager subscriptionManager) {
        playbackSessionWrapper.playToken()
                       .filter(SCRATCHFilters.isSuccess())
                       .map(SCRATCHMappers.getData())
                       .subscribe(subscriptionManager, new PlayTokenCallback(this.playToken));
    }

    /**
     * Holds only the target subject, not the store.
     */
    private static class PlayTokenCallback implements SCRATCHConsumer<String> {
        private final SCRATCHBehaviorSubject<String> playToken;

        public PlayTokenCallback(SCRATCHBehaviorSubject<String> playToken) {
            this.playToken = playToken;
        }

        @Override
        public void accept(String token) {
            // Drops a token equal to the last one, including one already published from the
            // loop-channel policy path.
            this.playToken.notifyEventIfChanged(token);
        }
    }

    /**
     * Each policy emission is handed a child manager, and the bookmark lookup started for that
     * emission is registered with the child rather than the master.
     */
    private void subscribeToCurrentPolicy(SCRATCHSubscriptionManager subscriptionManager, PlaybackSessionParameters parameters) {
        playbackSessionWrapper.currentPolicy()
                .subscribeWithChildSubscriptionManager(subscriptionManager, new CurrentPolicyCallback(this.playbackSessionWrapper,
                                                                                                     parameters,
                                                                                                     this.streamingSessionToPlaybackSessionConverter,
                                                                                                     this.playToken,
                                                                                                     this.playbackSessionPlayerConfigUseForLoopChannelOnly));
    }

    /**
     * Tracks the previous non-null policy so each new policy can be compared with it once the
     * current bookmark is known.
     */
    private static class CurrentPolicyCallback implements SCRATCHConsumer2<SCRATCHStateData<Policy>, SCRATCHSubscriptionManager> {
        /**
         * Empty until the first non-null policy arrives; the first BookmarkCallback therefore gets
         * a null previous policy.
         */
        private final AtomicReference<Policy> previousPolicy = new AtomicReference<>();
        private final PlaybackSessionWrapper playbackSessionWrapper;
        private final PlaybackSessionParameters parameters;
        private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
        private final SCRATCHBehaviorSubject<String> playToken;
        private final SCRATCHBehaviorSubject<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly;

        private CurrentPolicyCallback(PlaybackSessionWrapper playbackSessionWrapper,
                                      PlaybackSessionParameters parameters,
                                      StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                      SCRATCHBehaviorSubject<String> playToken,
                                      SCRATCHBehaviorSubject<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly) {
            this.playbackSessionWrapper = playbackSessionWrapper;
            this.parameters = parameters;
            this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
            this.playToken = playToken;
            this.playbackSessionPlayerConfigUseForLoopChannelOnly = playbackSessionPlayerConfigUseForLoopChannelOnly;
        }

        @Override
        public void accept(SCRATCHStateData<Policy> policySCRATCHStateData, SCRATCHSubscriptionManager subscriptionManager) {
            Policy currentPolicy = policySCRATCHStateData.getData();
            // Policy states without data are ignored and do not overwrite the stored previous
            // policy.
            if (currentPolicy != null) {
                // Swaps in the new policy and returns the one it replaces, so consecutive policies
                // A then B give BookmarkCallback (current B, previous A).
                Policy previousPolicy = this.previousPolicy.getAndSet(currentPolicy);
                // Reads the bookmark position from the wrapper's streaming session once; the
                // policy pair captured above is handled when that value arrives.
                playbackSessionWrapper.streamingSession()
                        .compose(TiteStreamingSessionStoreTransformers.asBookmark())
                        .first()
                        .subscribe(subscriptionManager, new BookmarkCallback(streamingSessionToPlaybackSessionConverter,
                                                                             currentPolicy,
                                                                             previousPolicy,
                                                                             parameters,
                                                                             playToken,
                                                                             playbackSessionPlayerConfigUseForLoopChannelOnly));
            }
        }

        /**
         * Converts the current policy with the bookmark and, for loop channels, publishes a new
         * play token and player config when the policy marks a new play session.
         */
        private static class BookmarkCallback implements SCRATCHConsumer<SCRATCHStateData<Integer>> {
            private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
            private final Policy currentPolicy;
            private final Policy previousPolicy;
            private final PlaybackSessionParameters parameters;
            private final SCRATCHBehaviorSubject<String> playToken;
            private final SCRATCHBehaviorSubject<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly;

            private BookmarkCallback(StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                     Policy currentPolicy, Policy previousPolicy,
                                     PlaybackSessionParameters parameters,
                                     SCRATCHBehaviorSubject<String> playToken,
                                     SCRATCHBehaviorSubject<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly) {
                this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
                this.currentPolicy = currentPolicy;
                this.previousPolicy = previousPolicy;
                this.parameters = parameters;
                this.playToken = playToken;
                this.playbackSessionPlayerConfigUseForLoopChannelOnly = playbackSessionPlayerConfigUseForLoopChannelOnly;
            }

            @Override
            public void accept(SCRATCHStateData<Integer> bookmarkSCRATCHStateData) {
                // A bookmark state without data is treated as position 0.
                int currentBookmark = (bookmarkSCRATCHStateData.getData() != null ? bookmarkSCRATCHStateData.getData() : 0);
                // The resulting PlaybackPolicy supplies the player config and play token published
                // below.
                PlaybackPolicy playbackPolicy = this.streamingSessionToPlaybackSessionConverter.convert(this.currentPolicy, currentBookmark);
                handleNewPlayerConfigForLoopChannel(playbackPolicy, parameters);
            }

            private void handleNewPlayerConfigForLoopChannel(PlaybackPolicy playbackPolicy, PlaybackSessionParameters parameters) {
                // Nothing is published for the first policy, because it has no previous policy to
                // compare with, nor for session types other than loop channel.
                if (previousPolicy != null && parameters.playable().getPlaybackSessionType().isLoopChannelPlaybackSessionType()) {
                    // True only if the previous policy had end of media set and its end time
                    // differs from the current one; for example, previous end time 10:00 with end
                    // of media set and current end time 10:30 gives true, while equal end times
                    // give false.
                    boolean endOfMediaChanged = previousPolicy.endOfMedia() &&
                                                !isSamePoliciesEndTime(previousPolicy, currentPolicy);
                    PlaybackSessionPlayerConfig playerConfig = playbackPolicy.getPlayerConfig();
                    // A different media id in the player section between the two policies counts
                    // as a new period.
                    boolean periodChanged = !previousPolicy.player().mediaId().equals(currentPolicy.player().mediaId());
                    // If the end of media is changed or the period is changed, there is a new play session
                    if (endOfMediaChanged || periodChanged) {
                        // The token goes out before the config; the config is notified even if the
                        // token was unchanged.
                        playToken.notifyEventIfChanged(playerConfig.getPlayToken());
                        playbackSessionPlayerConfigUseForLoopChannelOnly.notifyEvent(playerConfig);
                    }
                }
            }

            /**
             * Compares the two end times with compareTo, treating a result of 0 as the same end
             * time.
             */
            private boolean isSamePoliciesEndTime(Policy previousPolicy, Policy currentPolicy) {
                return previousPolicy.endTime().compareTo(currentPolicy.endTime()) == 0;
            }
        }
    }

    /**
     * Takes the first combined state of streaming session and parameters, without filtering for
     * success, and saves the position for VOD and timeshift session types.
     */
    @Override
    public void updateBookmark(int position) {
        // Unlike subscribe(), these are the raw state streams, so the callback must handle states
        // whose data is null.
        SCRATCHObservableCombinePair<SCRATCHStateData<StreamingSession>, SCRATCHStateData<PlaybackSessionParameters>> streamingSessionScratchStateDataSCRATCHStateDataSCRATCHObservableCombinePair = new SCRATCHObservableCombinePair<>(playbackSessionWrapper.streamingSession(), playbackSessionWrapper.playbackSessionParameters());
        SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<StreamingSession>, SCRATCHStateData<PlaybackSessionParameters>>> first = streamingSessionScratchStateDataSCRATCHStateDataSCRATCHObservableCombinePair.first();
        first.subscribe(subscriptionManager, new UpdateBookmarkCallback(remoteBookmarkConnector, position, localBookmarkService));
    }

    /**
     * Holds the position to save and picks remote or local saving from the session type.
     */
    private static class UpdateBookmarkCallback implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<StreamingSession>, SCRATCHStateData<PlaybackSessionParameters>>> {
        private final SetVodBookmarkV3Connector remoteBookmarkConnector;
        private final int position;
        private final LocalPlaybackBookmarkService localBookmarkService;

        private UpdateBookmarkCallback(SetVodBookmarkV3Connector remoteBookmarkConnector, int position, LocalPlaybackBookmarkService localBookmarkService) {
            this.remoteBookmarkConnector = remoteBookmarkConnector;
            this.position = position;
            this.localBookmarkService = localBookmarkService;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<StreamingSession>, SCRATCHStateData<PlaybackSessionParameters>> pair) {
            StreamingSession streamingSession = pair.first().getData();
            PlaybackSessionParameters parameters = pair.second().getData();
            // If either the streaming session or the parameters are still missing, the position is
            // dropped and nothing is saved.
            if (streamingSession != null && parameters != null) {
                PlaybackSessionType playbackSessionType = parameters.playable().getPlaybackSessionType();
                // The VOD and timeshift checks are independent; a type reporting both would do
                // both saves.
                if (playbackSessionType.isVodPlaybackSessionType()) {
                    saveRemoteBookmarkForVod(streamingSession, parameters);
                }
                if (playbackSessionType.isTimeshiftPlaybackSessionType()) {
                    saveLocalBookmark(parameters);
                }
            }
        }

        /**
         * Sends the position to the remote bookmark connector for the streaming id, then saves it
         * locally if that call succeeds.
         */
        private void saveRemoteBookmarkForVod(StreamingSession streamingSession, PlaybackSessionParameters parameters) {
            // A manager created just for this operation, shared through an AtomicReference so the
            // finish callback can clear the reference once the result arrives.
            AtomicReference<SCRATCHSubscriptionManager> subscriptionManager = new AtomicReference<>(new SCRATCHSubscriptionManager());
            SCRATCHOperation<SCRATCHNoContent> operation = remoteBookmarkConnector.setBookmark(parameters.playbackTvAccountId(),
                                                                                               streamingSession.streamingId(),
                                                                                               SetVodBookmarkParameterImpl.builder()
                                                                                                       .position(this.position)
                                                                                                       .build());
            // The operation is added to the per-call manager, not to the store's manager, so it is
            // not tied to the store's lifetime.
            subscriptionManager.get().add(operation);
            operation.didFinishEvent().subscribe(subscriptionManager.get(), new SaveLocalBookmarkForVod(subscriptionManager,
                                                                                                        localBookmarkService,
                                                                                                        parameters.playbackTvAccountId(),
                                                                                                        parameters.assetIdForLocalBookmark(),
                                                                                                        position));
            // Started only after the finish listener is registered, so the result is delivered to
            // SaveLocalBookmarkForVod.
            operation.start();
        }

        /**
         * Saves the VOD bookmark locally after the remote call finishes.
         */
        private static class SaveLocalBookmarkForVod implements SCRATCHConsumer<SCRATCHOperationResult<SCRATCHNoContent>> {
            private final AtomicReference<SCRATCHSubscriptionManager> subscriptionManager;
            private final LocalPlaybackBookmarkService localBookmarkService;
            private final String tvAccountId;
            private final String assetId;
            private final int bookmark;

            private SaveLocalBookmarkForVod(AtomicReference<SCRATCHSubscriptionManager> subscriptionManager,
                                            LocalPlaybackBookmarkService localBookmarkService,
                                            String tvAccountId,
                                            String assetId,
                                            int bookmark) {
                this.subscriptionManager = subscriptionManager;
                this.localBookmarkService = localBookmarkService;
                this.tvAccountId = tvAccountId;
                this.assetId = assetId;
                this.bookmark = bookmark;
            }

            @Override
            public void accept(SCRATCHOperationResult<SCRATCHNoContent> scratchNoContentSCRATCHOperationResult) {
                // A failed remote save leaves the local bookmark unchanged.
                if (scratchNoContentSCRATCHOperationResult.isSuccess()) {
                    localBookmarkService.saveBookmark(tvAccountId, assetId, bookmark);
                }
                // Clears the shared reference to the per-call manager; it is set to null and not
                // cancelled here.
                this.subscriptionManager.set(null);
            }
        }

        /**
         * Timeshift bookmarks are stored only locally, using the same account id and asset id
         * fields as the VOD local save.
         */
        private void saveLocalBookmark(PlaybackSessionParameters parameters) {
            localBookmarkService.saveBookmark(parameters.playbackTvAccountId(),
                                              parameters.assetIdForLocalBookmark(),
                                              position);
        }
    }

    /**
     * Forwarded unchanged to the wrapper.
     */
    @Override
    public void reportLivePauseAutoResume() {
        playbackSessionWrapper.reportLivePauseAutoResume();
    }

    /**
     * Forwarded unchanged to the wrapper.
     */
    @Override
    public void reportHasExternalProtection(boolean hasExternalProtection) {
        playbackSessionWrapper.reportHasExternalProtection(hasExternalProtection);
    }

    /**
     * Only forwards the stop to the wrapper; the store's subjects keep their last values.
     */
    @Override
    public void stopPlaybackSession() {
        playbackSessionWrapper.stopPlaybackSession();
    }

    /**
     * Resolves immediately with no content when no session has been built yet, that is, before the
     * first streaming session and parameters pair.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark() {
        PlaybackSession lastPlaybackSession = playbackSession.getLastResult();
        if (lastPlaybackSession != null) {
            return localBookmarkSaver.saveLocalBookmark(playbackSessionWrapper, lastPlaybackSession);
        } else {
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        }
    }

    /**
     * Returned as its behavior subject, which keeps the last token published from either source.
     */
    @Override
    public SCRATCHObservable<String> playToken() {
        return playToken;
    }

    /**
     * Carries at most one value, the first successful provider.
     */
    @Override
    public SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider() {
        return playbackInfoProvider;
    }

    /**
     * Emits once per store, when the first session is built.
     */
    @Override
    public SCRATCHObservable<PlaybackSession> playbackSession() {
        return playbackSession;
    }

    /**
     * Emits only for loop-channel sessions, after a second or later policy shows a changed media
     * id or end of media.
     */
    @Override
    public SCRATCHObservable<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly() {
        return playbackSessionPlayerConfigUseForLoopChannelOnly;
    }
}
