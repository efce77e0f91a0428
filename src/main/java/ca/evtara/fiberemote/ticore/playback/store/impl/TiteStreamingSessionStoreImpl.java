/*
 * Runs one remote streaming session through its life as a chain of asynchronous steps. Attaching
 * starts a create request. The first status that passes the INITIALIZED check wires the updater's
 * signal, and each signal then sends an update request. Detaching raises a cancel flag; once the
 * status allows deletion, that flag leads to one delete request. Each request is a two-step
 * sequence (build the parameters, then call the operation factory) run on one serial queue, and
 * its result is handled on a second serial queue, where it feeds a shared status subject and a
 * session state from which the current policy and a fail-open count are derived. The streaming id,
 * the create bookmark and any VCDN URLs from create sit in atomic references that the later update
 * and delete steps read when they run.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Player;
import ca.evtara.fiberemote.ticore.playback.model.PlayerImpl;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.PolicyImpl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionImpl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContext;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.store.StreamingSessionParametersBuilder;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdater;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdaterFactory;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategy;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Status moves from NONE through INITIALIZING and INITIALIZED, then UPDATING and an update outcome
 * any number of times, then DELETING and DONE. Every result callback is a static nested class that
 * receives the store as an argument instead of capturing it.
 */
public class TiteStreamingSessionStoreImpl extends SCRATCHAttachableOnce implements TiteStreamingSessionStore {

    private final Logger logger = LoggerFactory.withName(getClass()).build();

    /**
     * Id returned by create. The update and delete continuations get this reference rather than
     * its value, so they read the id set by the create callback at the moment they run.
     */
    private final AtomicReference<String> streamingId = new AtomicReference<>();
    /**
     * Bookmark in seconds from the create result. It starts at 0 and stays 0 if create never
     * succeeds. The delete parameter builder receives it.
     */
    private final AtomicReference<Integer> bookmarkFromCreateSession = new AtomicReference<>(0);
    /**
     * Set only when the first policy of the create result has a VCDN player. While non-null, it
     * replaces the streaming URL of every player in each later successful update result.
     */
    private final AtomicReference<String> vlan36OverriddenStreamingUrlFromCreateSession = new AtomicReference<>();
    /**
     * Same rule as the streaming URL above, applied to the CDN URL of every player in later update
     * results.
     */
    private final AtomicReference<String> vlan36OverriddenCdnUrlFromCreateSession = new AtomicReference<>();

    /**
     * Session state seen by subscribers: pending from construction, the create result if the store
     * wasn't cancelled meanwhile, each successful or rewritten update result, errors on create,
     * delete or client-error update failures, and pending again after a successful delete.
     */
    private final SCRATCHObservableStateImpl<StreamingSession> streamingSession = new SCRATCHObservableStateImpl<>();
    /**
     * Starts at NONE. As a behavior subject it hands its latest value to late subscribers such as
     * the delete signal and the update-wiring check.
     */
    private final SCRATCHBehaviorSubject<StreamingSessionStatus> status = SCRATCHObservables.behaviorSubject(StreamingSessionStatus.NONE);
    /**
     * Turned true by detach. It gates whether the create result is published and it triggers the
     * delete signal.
     */
    private final SCRATCHBehaviorSubject<Boolean> isCancelled = SCRATCHObservables.behaviorSubject(false);

    /**
     * Holds the create sequence and its result callback. The callback cancels this manager once it
     * has handled the result.
     */
    private final SCRATCHSubscriptionManager createStreamingSessionSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds the delete-signal subscription and the delete sequence. Keeping them apart from the
     * attach manager lets a failed create cancel the pending delete without touching anything
     * else.
     */
    private final SCRATCHSubscriptionManager deleteStreamingSessionSubscriptionManager = new SCRATCHSubscriptionManager();

    private final TiteStreamingSessionOperationFactory streamingSessionOperationFactory;
    private final StreamingSessionParametersBuilder streamingSessionParametersBuilder;
    private final String masterTvAccount;
    private final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData;
    /**
     * Create, update and delete sequences are all started on this queue.
     */
    private final SCRATCHSerialQueue serialQueueOperation;
    /**
     * Result callbacks and the derived policy stream are delivered on this second queue, built
     * over the same execution queue.
     */
    private final SCRATCHSerialQueue serialQueueObservation;
    private final BackgroundTaskService backgroundTaskService;
    private final boolean isWatchContentFeatureEnabled;

    private final TiteStreamingSessionUpdater streamingSessionUpdater;
    /**
     * Emits once detach has set the cancel flag and the status passes the canBeDeleted check.
     */
    private final SCRATCHObservable<SCRATCHNoContent> deleteSessionSignal;
    private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;
    private final SCRATCHObservable<Integer> updateSessionFailOpenCount;

    public TiteStreamingSessionStoreImpl(TiteStreamingSessionOperationFactory streamingSessionOperationFactory,
                                         StreamingSessionParametersBuilder streamingSessionParametersBuilder,
                                         String masterTvAccount,
                                         CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData,
                                         SCRATCHObservable<SCRATCHStateData<KompatInstant>> currentInstant,
                                         TiteStreamingSessionUpdaterFactory updaterFactory,
                                         SCRATCHExecutionQueue executionQueue,
                                         SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> playerState,
                                         SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget,
                                         PlaybackSessionType playbackSessionType,
                                         BackgroundTaskService backgroundTaskService,
                                         SCRATCHDateProvider dateProvider,
                                         boolean isWatchContentFeatureEnabled,
                                         LivePauseBufferInfo livePauseBufferInfo,
                                         SCRATCHObservable<Boolean> isStopped) {
        this.streamingSessionOperationFactory = streamingSessionOperationFactory;
        this.streamingSessionParametersBuilder = streamingSessionParametersBuilder;
        this.masterTvAccount = masterTvAccount;
        this.createStreamingSessionBookmarkOverrideData = createStreamingSessionBookmarkOverrideData;
        this.serialQueueOperation = new SCRATCHSerialQueue(executionQueue);
        this.serialQueueObservation = new SCRATCHSerialQueue(executionQueue);
        this.backgroundTaskService = backgroundTaskService;
        this.isWatchContentFeatureEnabled = isWatchContentFeatureEnabled;
        // Marking the state pending before the updater receives it means subscribers see pending,
        // not an empty state, until create settles.
        streamingSession.notifyPending();
        // The updater is handed the same session state and status subject this store writes to,
        // along with the clock, player state, external target and session type.
        streamingSessionUpdater = updaterFactory.create(streamingSession, status, currentInstant, playerState, externalDeviceTarget, playbackSessionType);
        deleteSessionSignal = createDeleteSessionSignal();

        // Pairs the session, passed only while the status satisfies isCreatedOrUpdated, with the
        // current instant, and picks the policy for that instant. The stream stops once the stop
        // flag turns true. Each subscriber starts at pending, and share() runs the chain once for
        // all of them.
        currentPolicy = new SCRATCHObservableCombinePair<>(
                streamingSession.compose(TiteStreamingSessionStoreTransformers.isCreatedOrUpdated(status)),
                currentInstant
        )
                .compose(TiteStreamingSessionStoreTransformers.findCurrentPolicy(livePauseBufferInfo, playbackSessionType, dateProvider))
                .observeOn(serialQueueObservation)
                .takeWhile(isStopped.map(SCRATCHMappers.isFalse()))
                .defaultValueOnSubscription(SCRATCHStateData.<Policy>createPending())
                .share();

        // Counts fail-open statuses. Each UPDATED_FAIL_OPEN raises the running total, so three
        // fail-open update results give 1, 2 and then 3.
        updateSessionFailOpenCount = status
                .filter(SCRATCHFilters.isEqualTo(StreamingSessionStatus.UPDATED_FAIL_OPEN))
                .compose(SCRATCHTransformers.count())
                .distinctUntilChanged()
                .filter(SCRATCHFilters.isNotEqualTo(bookmarkFromCreateSession.get()))
                .share();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // The parameters builder is attached under the store's own attach manager, so its
        // attachment lasts as long as the store's.
        subscriptionManager.add(streamingSessionParametersBuilder.attach());
        // Create begins immediately on attach, under its own manager rather than the attach one.
        createSession(createStreamingSessionSubscriptionManager);

        // The create callback stores the streaming id before it announces INITIALIZED, so by the
        // time this check passes, the update continuation can read the id. Because of first(), the
        // update signal is wired only once.
        status.compose(TiteStreamingSessionStoreTransformers.isAtLeast(StreamingSessionStatus.INITIALIZED))
                .first()
                .observeOn(serialQueueObservation)
                .subscribe(new ConnectUpdateSignal(subscriptionManager, this));

        // Because of first(), at most one delete is started, however many times the delete signal
        // fires.
        deleteSessionSignal
                .first()
                .observeOn(serialQueueObservation)
                .subscribe(new DeleteSessionSignalCallback(deleteStreamingSessionSubscriptionManager, this));
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        // The flag is raised only if it isn't already true. Raising it is what starts the delete
        // signal.
        isCancelled.notifyEventIfChanged(true);
    }

    private SCRATCHObservable<SCRATCHNoContent> createDeleteSessionSignal() {
        // Only true values pass the filter. switchMap then watches the status from that point, so
        // the delete waits for a deletable status even when create is still running at detach
        // time.
        return isCancelled
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .switchMap(new StatusCanBeDeleted(status));
    }

    private void createSession(SCRATCHSubscriptionManager subscriptionManager) {
        final String name = getClass().getSimpleName() + ".createSession";
        // The background task covers the create request. The result callback ends it after
        // handling a success or an error.
        final BackgroundTaskService.BackgroundTask backgroundTask = backgroundTaskService.begin(name);

        // INITIALIZING is announced before the sequence starts, so the delete signal and the
        // update wiring see a status from the start.
        status.notifyEvent(StreamingSessionStatus.INITIALIZING);

        SCRATCHSequentialOperationWithLog<StreamingSession> sequentialOperationWithLog = new SCRATCHSequentialOperationWithLog<>(name, StreamingSession.class, serialQueueOperation, serialQueueOperation);
        // The first step builds the request body. The second step is chained with
        // continueWithSuccess and takes that body from the first step's success value.
        sequentialOperationWithLog
                .beginWith(new BuildCreateStreamingSessionBody(isWatchContentFeatureEnabled, streamingSessionParametersBuilder))
                .continueWithSuccess(new StartCreateSessionOperation(streamingSessionOperationFactory, masterTvAccount, createStreamingSessionBookmarkOverrideData))
                .startSequence();

        // Because the sequence is in this manager, the callback's cancel of the manager also
        // releases the sequence.
        subscriptionManager.add(sequentialOperationWithLog);

        // Pairs the finished result with the cancel flag so the callback knows whether the store
        // was detached while create ran. The flag already holds a value, so the first pair arrives
        // as soon as create finishes, and first() handles only that pair.
        new SCRATCHObservableCombinePair<>(sequentialOperationWithLog.didFinishEvent(), isCancelled)
                .observeOn(serialQueueObservation).first().subscribe(new CreateSessionOperationCallback(subscriptionManager, this, backgroundTask));
    }

    /**
     * Applies the create outcome to the store once, then releases the create subscriptions and
     * ends the background task.
     */
    private static class CreateSessionOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHOperationResult<StreamingSession>, Boolean>, TiteStreamingSessionStoreImpl> {

        private final BackgroundTaskService.BackgroundTask backgroundTask;

        private CreateSessionOperationCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                               TiteStreamingSessionStoreImpl store,
                                               final BackgroundTaskService.BackgroundTask backgroundTask) {
            super(subscriptionManager, store);
            this.backgroundTask = backgroundTask;
        }

        @Override
        protected void onEvent(SCRATCHObservableCombinePair.PairValue<SCRATCHOperationResult<StreamingSession>, Boolean> result, TiteStreamingSessionStoreImpl store) {
            SCRATCHOperationResult<StreamingSession> createSessionResult = result.first();
            if (createSessionResult.isSuccess()) {
                final StreamingSession streamingSession = createSessionResult.getSuccessValue();
                // Id and bookmark are stored before INITIALIZED is announced, so the update wiring
                // and any delete that this status lets through read the new values.
                store.streamingId.set(streamingSession.streamingId());
                store.bookmarkFromCreateSession.set(streamingSession.bookmarkInSeconds());

                // Only the player of the first policy is examined. An empty policy list, a null
                // first policy, a null player or a non-VCDN player leaves both override references
                // null.
                if(!streamingSession.policies().isEmpty()) {

                    final Policy firstPolicy = streamingSession.policies().get(0);
                    if (firstPolicy != null) {
                        final Player player = firstPolicy.player();
                        if (player != null && player.streamingUrlType() == StreamingUrlType.VCDN) {
                            store.vlan36OverriddenStreamingUrlFromCreateSession.set(player.streamingUrl());
                            store.vlan36OverriddenCdnUrlFromCreateSession.set(player.cdnUrl());
                        }
                    }
                }

                // INITIALIZED is announced whether or not the store was detached meanwhile, so
                // status-driven steps still advance. The session itself is published only when the
                // cancel flag was false, so a detached store keeps its state pending.
                store.status.notifyEvent(StreamingSessionStatus.INITIALIZED);
                if (!result.second()) {
                    store.streamingSession.notifySuccess(streamingSession);
                }
            } else if (createSessionResult.hasErrors()) {
                // On a create error the errors become the session state and the status goes
                // straight to DONE. Cancelling the delete manager drops the waiting delete signal,
                // because streamingId was never set.
                store.streamingSession.notifyErrors(createSessionResult.getErrors());
                store.status.notifyEvent(StreamingSessionStatus.DONE);
                store.deleteStreamingSessionSubscriptionManager.cancel();
            } else {
                // The remaining outcome is a result with neither a success value nor errors, which
                // is not expected from create.
                throw new RuntimeException("Create session operation is not cancellable");
            }
            // Cancels the create manager, which holds this callback and the create sequence.
            masterSubscriptionManager().cancel();
            backgroundTask.end();
        }
    }

    /**
     * Sends one update for a signal context. The manager comes from the update-signal callback, so
     * every update sequence and its result subscription is added to that same manager.
     */
    private void updateSession(SCRATCHSubscriptionManager subscriptionManager, StreamingSessionUpdateSignalContext updateSignalContext) {
        final String name = getClass().getSimpleName() + ".updateSession";
        final BackgroundTaskService.BackgroundTask backgroundTask = backgroundTaskService.begin(name);

        // UPDATING stays until the result callback replaces it with UPDATED, UPDATE_FAILED,
        // UPDATED_FAIL_OPEN or UPDATE_CANCELLED.
        status.notifyEvent(StreamingSessionStatus.UPDATING);

        SCRATCHSequentialOperationWithLog<StreamingSession> sequentialOperationWithLog = new SCRATCHSequentialOperationWithLog<>(name, StreamingSession.class, serialQueueOperation, serialQueueOperation);
        // The update call uses the id held in streamingId when the step runs and the asset id from
        // the parameters builder.
        sequentialOperationWithLog
                .beginWith(new BuildUpdateStreamingSessionBody(streamingSessionParametersBuilder, updateSignalContext))
                .continueWithSuccess(new StartUpdateSessionOperation(streamingSessionOperationFactory, masterTvAccount, streamingId, streamingSessionParametersBuilder))
                .startSequence();

        subscriptionManager.add(sequentialOperationWithLog);

        // Unlike create and delete, the callback here is a consumer that receives the store from
        // subscribe. It doesn't cancel the manager, because later updates share it.
        sequentialOperationWithLog.didFinishEvent().observeOn(serialQueueObservation).subscribe(subscriptionManager, this, new UpdateSessionOperationCallback(backgroundTask));
    }

    /**
     * Turns an update result into a session state and a status, reusing the VCDN URLs captured at
     * create.
     */
    private static class UpdateSessionOperationCallback implements SCRATCHConsumer2<SCRATCHOperationResult<StreamingSession>, TiteStreamingSessionStoreImpl> {
        private final BackgroundTaskService.BackgroundTask backgroundTask;

        private UpdateSessionOperationCallback(BackgroundTaskService.BackgroundTask backgroundTask) {
            this.backgroundTask = backgroundTask;

        }

        @Override
        public void accept(SCRATCHOperationResult<StreamingSession> result, TiteStreamingSessionStoreImpl store) {
            if (result.isSuccess()) {

                final StreamingSession successValue = result.getSuccessValue();
                String streamingUrl = store.vlan36OverriddenStreamingUrlFromCreateSession.get();
                String cdnUrl = store.vlan36OverriddenCdnUrlFromCreateSession.get();

                StreamingSession streamingSession;
                // A rewrite happens if create captured either URL. For example, a captured
                // streaming URL with a null CDN URL changes only each player's streaming URL.
                if (streamingUrl != null || cdnUrl != null) {
                    streamingSession = updateStreamingSessionPlayersCdnUrl(successValue, streamingUrl, cdnUrl);
                } else {
                    streamingSession = successValue;
                }

                store.streamingSession.notifySuccess(streamingSession);
                store.status.notifyEvent(StreamingSessionStatus.UPDATED);

            } else if (result.hasErrors()) {
                // Only the first error's code chooses the branch, through the client-error check
                // of the HTTP retry strategy.
                final SCRATCHOperationError operationError = SCRATCHCollectionUtils.first(result.getErrors());
                final boolean isClientError = HandledHttpErrorsRetryStrategy.getByHttpCode(operationError.getCode()).isClientError();

                store.logger.d("Did receive error with code: %s when updating streaming session. %s", operationError.getCode(), operationError.getMessage());

                // A client error replaces the session state with the errors and reports
                // UPDATE_FAILED. Any other error leaves the last published session untouched and
                // reports only UPDATED_FAIL_OPEN, which the fail-open count picks up.
                if (isClientError) {
                    store.streamingSession.notifyErrors(result.getErrors());
                    store.status.notifyEvent(StreamingSessionStatus.UPDATE_FAILED);
                } else {
                    store.logger.d("Playback streaming session will continue with fail open strategy");
                    store.status.notifyEvent(StreamingSessionStatus.UPDATED_FAIL_OPEN);
                }
            } else {
                // A result with neither a success value nor errors is reported as
                // UPDATE_CANCELLED. Unlike the create and delete callbacks, this one doesn't
                // throw.
                store.status.notifyEvent(StreamingSessionStatus.UPDATE_CANCELLED);
            }
            // Reached on every branch, so each update's background task is ended.
            backgroundTask.end();
        }

        /**
         * Returns a new session copied from the result, in which each policy's player is replaced
         * by a copy carrying the overrides. A null URL argument leaves that URL as the result had
         * it.
         */
        private StreamingSession updateStreamingSessionPlayersCdnUrl(StreamingSession streamingSession, String streamingUrl, String cdnUrl) {
            StreamingSessionImpl streamingSessionImpl = new StreamingSessionImpl();
            streamingSessionImpl.copyFrom(streamingSession);

            for (Policy policy : streamingSessionImpl.policies()) {
                Player player = policy.player();

                PlayerImpl playerImpl = new PlayerImpl();
                playerImpl.copyFrom(player);

                if (streamingUrl != null) {
                    playerImpl.setStreamingUrl(streamingUrl);
                }
                if (cdnUrl != null) {
                    playerImpl.setCdnUrl(cdnUrl);
                }

                // The cast needs each policy of the copy to be a PolicyImpl; any other Policy
                // implementation would throw ClassCastException.
                PolicyImpl policyImpl = (PolicyImpl) policy;
                policyImpl.setPlayer(playerImpl);
            }

            return streamingSessionImpl;
        }
    }

    /**
     * Sends the single delete after detach. The bookmark and id references are read only when
     * their steps run, so they reflect what create recorded.
     */
    private void deleteSession(SCRATCHSubscriptionManager subscriptionManager) {
        final String name = getClass().getSimpleName() + ".deleteSession";
        final BackgroundTaskService.BackgroundTask backgroundTask = backgroundTaskService.begin(name);

        // DELETING is announced before the request. The callback follows it with DELETED (on
        // success only) and then DONE.
        status.notifyEvent(StreamingSessionStatus.DELETING);

        SCRATCHSequentialOperationWithLog<SCRATCHNoContent> sequentialOperationWithLog = new SCRATCHSequentialOperationWithLog<>(name, SCRATCHNoContent.class, serialQueueOperation, serialQueueOperation);
        sequentialOperationWithLog
                .beginWith(new BuildDeleteStreamingSessionRequestQueryParams(streamingSessionParametersBuilder, bookmarkFromCreateSession))
                .continueWithSuccess(new StartDeleteSessionOperation(streamingSessionOperationFactory, masterTvAccount, streamingId))
                .startSequence();
        subscriptionManager.add(sequentialOperationWithLog);

        // Bookmark parameters are built first. The delete call follows with the id read from
        // streamingId.
        sequentialOperationWithLog.didFinishEvent().observeOn(serialQueueObservation).subscribe(new DeleteSessionOperationCallback(subscriptionManager, this, backgroundTask));
    }

    private static class DeleteSessionOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<SCRATCHNoContent>, TiteStreamingSessionStoreImpl> {

        private final BackgroundTaskService.BackgroundTask backgroundTask;

        private DeleteSessionOperationCallback(SCRATCHSubscriptionManager subscriptionManager,
                                               TiteStreamingSessionStoreImpl parent,
                                               BackgroundTaskService.BackgroundTask backgroundTask) {
            super(subscriptionManager, parent);
            this.backgroundTask = backgroundTask;
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<SCRATCHNoContent> noContentResult, TiteStreamingSessionStoreImpl store) {
            // On success the state goes back to pending and DELETED is announced. On errors only
            // the errors are published. DONE follows in both cases.
            if (noContentResult.isSuccess()) {
                store.streamingSession.notifyPending();
                store.status.notifyEvent(StreamingSessionStatus.DELETED);
            } else if (noContentResult.hasErrors()) {
                store.streamingSession.notifyErrors(noContentResult.getErrors());
            } else {
                // A result with neither a success value nor errors is not expected from delete.
                throw new RuntimeException("Delete session operation is not cancellable");
            }
            store.status.notifyEvent(StreamingSessionStatus.DONE);
            // Cancels the delete manager, which holds the delete signal subscription and this
            // sequence.
            masterSubscriptionManager().cancel();
            backgroundTask.end();
        }
    }

    private void connectUpdateSignal(SCRATCHSubscriptionManager subscriptionManager) {
        // Each value from the updater's signal is delivered on the observation queue and starts an
        // update.
        streamingSessionUpdater.updateSignal().observeOn(serialQueueObservation).subscribe(new UpdateSignalCallback(subscriptionManager, this));
    }

    /**
     * Each signal value starts its own update sequence; nothing here merges or skips signals.
     */
    private static class UpdateSignalCallback extends SCRATCHObservableCallbackWithWeakParent<StreamingSessionUpdateSignalContext, TiteStreamingSessionStoreImpl> {

        private UpdateSignalCallback(SCRATCHSubscriptionManager subscriptionManager, TiteStreamingSessionStoreImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(StreamingSessionUpdateSignalContext value, TiteStreamingSessionStoreImpl store) {
            // Passes on the manager this callback was created with, so update sequences share the
            // manager handed to connectUpdateSignal.
            store.updateSession(masterSubscriptionManager(), value);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy() {
        return currentPolicy;
    }

    @Override
    public SCRATCHObservable<StreamingSessionStatus> status() {
        return status;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession() {
        return streamingSession;
    }

    /**
     * Every caller gets the same shared counting stream built in the constructor.
     */
    @Override
    public SCRATCHObservable<Integer> updateSessionFailOpenCount() {
        return updateSessionFailOpenCount;
    }

    /**
     * Receives the first status that passes the INITIALIZED check and connects the update signal
     * under the attach manager.
     */
    private static class ConnectUpdateSignal extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, TiteStreamingSessionStoreImpl> {

        private ConnectUpdateSignal(SCRATCHSubscriptionManager subscriptionManager, TiteStreamingSessionStoreImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent value, TiteStreamingSessionStoreImpl store) {
            store.connectUpdateSignal(masterSubscriptionManager());
        }
    }

    /**
     * Receives the single delete signal after detach and starts the delete under the delete
     * manager.
     */
    private static class DeleteSessionSignalCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, TiteStreamingSessionStoreImpl> {
        private DeleteSessionSignalCallback(SCRATCHSubscriptionManager subscriptionManager, TiteStreamingSessionStoreImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent value, TiteStreamingSessionStoreImpl store) {
            store.deleteSession(masterSubscriptionManager());
        }
    }

    /**
     * Turns a true cancel value into a stream that emits no-content each time the status passes
     * canBeDeleted. The Boolean argument is unused because the filter lets only true values reach
     * it.
     */
    private static class StatusCanBeDeleted implements SCRATCHFunction<Boolean, SCRATCHObservable<SCRATCHNoContent>> {

        private final SCRATCHObservable<StreamingSessionStatus> status;

        private StatusCanBeDeleted(SCRATCHObservable<StreamingSessionStatus> status) {
            this.status = status;
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(Boolean value) {
            return status
                    .compose(TiteStreamingSessionStoreTransformers.canBeDeleted())
                    .filter(SCRATCHFilters.<Boolean>isTrue())
                    .<SCRATCHNoContent>map(SCRATCHMappers.<Boolean>toNoContent());
        }
    }

    private static class BuildCreateStreamingSessionBody extends SCRATCHContinuation<Void, CreateStreamingSessionRequestBody> {
        private final boolean isWatchContentFeatureEnabled;
        private final StreamingSessionParametersBuilder streamingSessionParametersBuilder;

        public BuildCreateStreamingSessionBody(boolean isWatchContentFeatureEnabled, StreamingSessionParametersBuilder streamingSessionParametersBuilder) {
            this.isWatchContentFeatureEnabled = isWatchContentFeatureEnabled;
            this.streamingSessionParametersBuilder = streamingSessionParametersBuilder;
        }

        @Override
        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<CreateStreamingSessionRequestBody> dispatcher) {
            // With the watch-content feature off no body is built. The sequence fails with error
            // 1009 carrying the guest-account backend code, so the create callback publishes the
            // error and sets DONE.
            if (isWatchContentFeatureEnabled) {
                startOperationAndDispatchResult(streamingSessionParametersBuilder.buildCreateStreamingSessionBody(), dispatcher);
            } else  {
                dispatcher.dispatchError(new SCRATCHError(1009, CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_GUEST_ACCOUNT_PROBLEM.backendErrorCode() ));
            }
        }
    }

    /**
     * Second create step: sends the create request with the account, the body built by the
     * previous step and the bookmark override data.
     */
    private static class StartCreateSessionOperation extends SCRATCHContinuation<CreateStreamingSessionRequestBody, StreamingSession> {

        private final TiteStreamingSessionOperationFactory streamingSessionOperationFactory;
        private final String masterTvAccount;
        private final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData;

        public StartCreateSessionOperation(TiteStreamingSessionOperationFactory streamingSessionOperationFactory,
                                           String masterTvAccount,
                                           CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData) {
            this.streamingSessionOperationFactory = streamingSessionOperationFactory;
            this.masterTvAccount = masterTvAccount;
            this.createStreamingSessionBookmarkOverrideData = createStreamingSessionBookmarkOverrideData;
        }

        @Override
        public void then(SCRATCHOperationResult<CreateStreamingSessionRequestBody> result, ResultDispatcher<StreamingSession> dispatcher) {
            // getSuccessValue reads the body from the first step.
            startOperationAndDispatchResult(streamingSessionOperationFactory.createSessionOperation(masterTvAccount, result.getSuccessValue(), createStreamingSessionBookmarkOverrideData), dispatcher);
        }
    }

    /**
     * Second delete step. It holds the id reference instead of a copied String, so it sees the id
     * stored after create.
     */
    private static class StartDeleteSessionOperation extends SCRATCHContinuation<DeleteStreamingSessionRequestParams, SCRATCHNoContent> {

        private final TiteStreamingSessionOperationFactory streamingSessionOperationFactory;
        private final String masterTvAccount;
        private final AtomicReference<String> streamingId;

        public StartDeleteSessionOperation(TiteStreamingSessionOperationFactory streamingSessionOperationFactory,
                                           String masterTvAccount,
                                           AtomicReference<String> streamingId) {
            this.streamingSessionOperationFactory = streamingSessionOperationFactory;
            this.masterTvAccount = masterTvAccount;
            this.streamingId = streamingId;
        }

        @Override
        public void then(SCRATCHOperationResult<DeleteStreamingSessionRequestParams> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
            // Reads the id when the step runs, not when the sequence was built.
            startOperationAndDispatchResult(streamingSessionOperationFactory.deleteSessionOperation(masterTvAccount, streamingId.get(), result.getSuccessValue()), dispatcher);
        }
    }


    /**
     * First delete step: builds the query parameters from the bookmark recorded at create.
     */
    private static class BuildDeleteStreamingSessionRequestQueryParams extends SCRATCHContinuation<Void, DeleteStreamingSessionRequestParams> {

        private final StreamingSessionParametersBuilder streamingSessionParametersBuilder;
        private final AtomicReference<Integer> bookmarkFromCreateSession;

        public BuildDeleteStreamingSessionRequestQueryParams(StreamingSessionParametersBuilder streamingSessionParametersBuilder,
                                                             AtomicReference<Integer> bookmarkFromCreateSession) {
            this.streamingSessionParametersBuilder = streamingSessionParametersBuilder;
            this.bookmarkFromCreateSession = bookmarkFromCreateSession;
        }

        @Override
        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<DeleteStreamingSessionRequestParams> dispatcher) {
            // The bookmark is read when the step runs, so it gives the create value, or 0 if
            // create never recorded one.
            startOperationAndDispatchResult(streamingSessionParametersBuilder.buildDeleteStreamingSessionRequestQueryParams(bookmarkFromCreateSession.get()), dispatcher);
        }
    }

    /**
     * First update step: builds the body from the signal context captured when this update was
     * requested.
     */
    private static class BuildUpdateStreamingSessionBody extends SCRATCHContinuation<Void, UpdateStreamingSessionRequestBody> {
        private final StreamingSessionParametersBuilder streamingSessionParametersBuilder;
        private final StreamingSessionUpdateSignalContext updateContext;

        public BuildUpdateStreamingSessionBody(StreamingSessionParametersBuilder streamingSessionParametersBuilder,
                                               StreamingSessionUpdateSignalContext updateContext) {
            this.streamingSessionParametersBuilder = streamingSessionParametersBuilder;
            this.updateContext = updateContext;
        }

        @Override
        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<UpdateStreamingSessionRequestBody> dispatcher) {
            startOperationAndDispatchResult(streamingSessionParametersBuilder.buildUpdateStreamingSessionBody(updateContext), dispatcher);
        }
    }

    /**
     * Second update step: calls the update operation with the built body, the current id and the
     * builder's asset id.
     */
    private static class StartUpdateSessionOperation extends SCRATCHContinuation<UpdateStreamingSessionRequestBody, StreamingSession> {

        private final TiteStreamingSessionOperationFactory streamingSessionOperationFactory;
        private final String masterTvAccount;
        private final AtomicReference<String> streamingId;
        private final StreamingSessionParametersBuilder streamingSessionParametersBuilder;

        public StartUpdateSessionOperation(TiteStreamingSessionOperationFactory streamingSessionOperationFactory,
                                           String masterTvAccount,
                                           AtomicReference<String> streamingId,
                                           StreamingSessionParametersBuilder streamingSessionParametersBuilder) {
            this.streamingSessionOperationFactory = streamingSessionOperationFactory;
            this.masterTvAccount = masterTvAccount;
            this.streamingId = streamingId;
            this.streamingSessionParametersBuilder = streamingSessionParametersBuilder;
        }

        @Override
        public void then(SCRATCHOperationResult<UpdateStreamingSessionRequestBody> result, ResultDispatcher<StreamingSession> dispatcher) {
            // The id is read from the shared reference when the step runs. The asset id is read
            // from the builder at the same time.
            startOperationAndDispatchResult(streamingSessionOperationFactory.updateSessionOperation(masterTvAccount, streamingId.get(), result.getSuccessValue(), streamingSessionParametersBuilder.getAssetId()), dispatcher);
        }
    }
}
