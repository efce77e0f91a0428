/*
 * Builds, for a newly created streaming session, a chain of five operations run one after another,
 * whose final value is a StreamingSession. The first step is an
 * OverrideBookmarkAfterStreamingSessionIsCreatedOperation fed the incoming session, the bookmark
 * override data, the bookmark service and the ignoreBookmark observable. Each later step is a
 * debug operation fed the session dispatched by the step before it, plus its own group of
 * observables held in fields. The fields are set once in the constructor and shared by every chain
 * this factory builds, while each call creates fresh step instances.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations;

import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.bookmark.OverrideBookmarkAfterStreamingSessionIsCreatedOperation;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakeBackendErrorForDebugOperation;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakeBlackoutErrorForDebugOperation;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakePlaybackStartTimeoutOperation;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakePlayerDataForDebugOperation;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class DefaultPostCreateStreamingSessionOperationFactory implements PostCreateStreamingSessionOperationFactory
{
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;

    private final SCRATCHDateProvider dateProvider;

    /**
     * The date provider and both blackout observables go only to the blackout debug step, as one
     * group.
     */
    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestamp;
    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelay;

    /**
     * The three URL overrides are passed together, in this order, to the player-data debug step.
     */
    private final SCRATCHObservable<String> certificateUrlOverride;
    private final SCRATCHObservable<String> licenseUrlOverride;
    private final SCRATCHObservable<String> streamingUrlOverride;

    /**
     * The restriction constant and three enable flags go to the backend-error step in this order:
     * constant, restriction flag, interaction post flag, unknown post flag.
     */
    private final SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant;
    private final SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled;
    private final SCRATCHObservable<Boolean> fakePlaybackWsInteractionPostErrorEnabled;
    private final SCRATCHObservable<Boolean> fakePlaybackUnknownPostErrorEnabled;

    /**
     * ignoreBookmark feeds only the bookmark step, and the start-timeout flag feeds only the last
     * step.
     */
    private final SCRATCHObservable<Boolean> ignoreBookmark;
    private final SCRATCHObservable<Boolean> fakePlaybackStartTimeoutErrorEnabled;

    /**
     * Stores each argument as given, with no null checks of its own. Several parameters share a
     * type (two Integer, three String and five Boolean observables), so swapping two of them at a
     * call site still compiles.
     */
    public DefaultPostCreateStreamingSessionOperationFactory(
            LocalPlaybackBookmarkService localPlaybackBookmarkService,
            SCRATCHDateProvider dateProvider,
            SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestamp,
            SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelay,
            SCRATCHObservable<String> certificateUrlOverride,
            SCRATCHObservable<String> licenseUrlOverride,
            SCRATCHObservable<String> streamingUrlOverride,
            SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant,
            SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled,
            SCRATCHObservable<Boolean> fakePlaybackWsInteractionPostErrorEnabled,
            SCRATCHObservable<Boolean> fakePlaybackUnknownPostErrorEnabled,
            SCRATCHObservable<Boolean> ignoreBookmark,
            SCRATCHObservable<Boolean> fakePlaybackStartTimeoutErrorEnabled
    )
    {
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.dateProvider = dateProvider;
        this.generateFakeBlackoutErrorAtTimestamp = generateFakeBlackoutErrorAtTimestamp;
        this.generateFakeBlackoutErrorAfterDelay = generateFakeBlackoutErrorAfterDelay;
        this.certificateUrlOverride = certificateUrlOverride;
        this.licenseUrlOverride = licenseUrlOverride;
        this.streamingUrlOverride = streamingUrlOverride;
        this.fakePlaybackWsRestrictionErrorConstant = fakePlaybackWsRestrictionErrorConstant;
        this.fakePlaybackWsRestrictionErrorEnabled = fakePlaybackWsRestrictionErrorEnabled;
        this.fakePlaybackWsInteractionPostErrorEnabled = fakePlaybackWsInteractionPostErrorEnabled;
        this.fakePlaybackUnknownPostErrorEnabled = fakePlaybackUnknownPostErrorEnabled;
        this.ignoreBookmark = ignoreBookmark;
        this.fakePlaybackStartTimeoutErrorEnabled = fakePlaybackStartTimeoutErrorEnabled;
    }

    @Override
    public SCRATCHOperation<StreamingSession> createOperation(
            final StreamingSession streamingSession,
            final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData
    )
    {
        // The log name is the runtime class's simple name plus ".createOperation", for example
        // "DefaultPostCreateStreamingSessionOperationFactory.createOperation", so a subclass would
        // log under its own name.
        SCRATCHSequentialOperation<StreamingSession> operation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".createOperation", StreamingSession.class);
        operation
            .beginWith(new SCRATCHContinuation<Void, StreamingSession>() {
                @Override
                public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<StreamingSession> dispatcher) {
                    // beginWith receives only a Void result, so this step uses the captured
                    // streamingSession argument. It is the only step that sees the original
                    // session, because every later step reads the value the previous step
                    // dispatched.
                    startOperationAndDispatchResult(new OverrideBookmarkAfterStreamingSessionIsCreatedOperation(localPlaybackBookmarkService, createStreamingSessionBookmarkOverrideData, ignoreBookmark, streamingSession), dispatcher);
                }
            })
            .continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>() {
                @Override
                public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher) {
                    // getSuccessValue() assumes the previous step succeeded, which this relies on
                    // continueWithSuccess to ensure. The session used here is whatever the
                    // bookmark step dispatched, not necessarily the argument.
                    startOperationAndDispatchResult(new GenerateFakeBlackoutErrorForDebugOperation(result.getSuccessValue(), dateProvider, generateFakeBlackoutErrorAtTimestamp, generateFakeBlackoutErrorAfterDelay), dispatcher);
                }
            })
            .continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>() {
                @Override
                public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher) {
                    // Receives the session dispatched by the blackout step, so any change made
                    // there reaches this step.
                    startOperationAndDispatchResult(new GenerateFakeBackendErrorForDebugOperation(result.getSuccessValue(), fakePlaybackWsRestrictionErrorConstant, fakePlaybackWsRestrictionErrorEnabled, fakePlaybackWsInteractionPostErrorEnabled, fakePlaybackUnknownPostErrorEnabled), dispatcher);
                }
            })
            .continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>() {
                @Override
                public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher) {
                    // Receives the session dispatched by the backend-error step, together with the
                    // three URL override observables.
                    startOperationAndDispatchResult(new GenerateFakePlayerDataForDebugOperation(result.getSuccessValue(), certificateUrlOverride, licenseUrlOverride, streamingUrlOverride), dispatcher);
                }
            })
            .continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>() {
                @Override
                public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher) {
                    // Last step of the chain; the session it dispatches is the value the whole
                    // sequence ends with.
                    startOperationAndDispatchResult(new GenerateFakePlaybackStartTimeoutOperation(result.getSuccessValue(), fakePlaybackStartTimeoutErrorEnabled), dispatcher);
                }
            });
        // The chain is only built here; nothing in this method starts it.
        return operation;
    }
}
