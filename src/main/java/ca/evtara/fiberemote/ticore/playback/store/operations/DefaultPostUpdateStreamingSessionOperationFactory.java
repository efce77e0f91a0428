/*
 * Builds, for an updated streaming session, a two-step sequential operation whose final value is a
 * StreamingSession. The first step is a GenerateFakeBlackoutErrorForDebugOperation fed the
 * incoming session, the date provider and the two blackout observables. The second is a
 * GenerateFakeBackendErrorForDebugOperation fed the session dispatched by the first, plus the
 * restriction constant and three enable flags. Unlike the create chain, it has no bookmark,
 * player-data or start-timeout step, and its interaction and unknown error flags are the put
 * variants.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations;

import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakeBackendErrorForDebugOperation;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakeBlackoutErrorForDebugOperation;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class DefaultPostUpdateStreamingSessionOperationFactory implements PostUpdateStreamingSessionOperationFactory
{
    private final SCRATCHDateProvider dateProvider;

    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestamp;
    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelay;

    private final SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant;
    private final SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled;
    /**
     * These put flags take the positions that the post flags hold in the create factory. All three
     * Boolean fields share one type, so argument order alone keeps them apart.
     */
    private final SCRATCHObservable<Boolean> fakePlaybackWsInteractionPutErrorEnabled;
    private final SCRATCHObservable<Boolean> fakePlaybackPutUnknownErrorEnabled;

    /**
     * Stores each argument as given, without null checks.
     */
    public DefaultPostUpdateStreamingSessionOperationFactory(
            SCRATCHDateProvider dateProvider,
            SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestamp,
            SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelay,
            SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant,
            SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled,
            SCRATCHObservable<Boolean> fakePlaybackWsInteractionPutErrorEnabled,
            SCRATCHObservable<Boolean> fakePlaybackPutUnknownErrorEnabled
    )
    {
        this.dateProvider = dateProvider;
        this.generateFakeBlackoutErrorAtTimestamp = generateFakeBlackoutErrorAtTimestamp;
        this.generateFakeBlackoutErrorAfterDelay = generateFakeBlackoutErrorAfterDelay;
        this.fakePlaybackWsRestrictionErrorConstant = fakePlaybackWsRestrictionErrorConstant;
        this.fakePlaybackWsRestrictionErrorEnabled = fakePlaybackWsRestrictionErrorEnabled;
        this.fakePlaybackWsInteractionPutErrorEnabled = fakePlaybackWsInteractionPutErrorEnabled;
        this.fakePlaybackPutUnknownErrorEnabled = fakePlaybackPutUnknownErrorEnabled;
    }

    @Override
    public SCRATCHOperation<StreamingSession> createOperation(final StreamingSession streamingSession)
    {
        // The log name is the runtime class's simple name plus ".createOperation", for example
        // "DefaultPostUpdateStreamingSessionOperationFactory.createOperation".
        SCRATCHSequentialOperation<StreamingSession> operation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".createOperation", StreamingSession.class);

        operation
                .beginWith(new SCRATCHContinuation<Void, StreamingSession>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<StreamingSession> dispatcher)
                    {
                        // beginWith receives only a Void result, so this step uses the captured
                        // streamingSession argument rather than a previous value.
                        startOperationAndDispatchResult(new GenerateFakeBlackoutErrorForDebugOperation(streamingSession, dateProvider, generateFakeBlackoutErrorAtTimestamp, generateFakeBlackoutErrorAfterDelay), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher)
                    {
                        // Reads the session dispatched by the blackout step, relying on
                        // continueWithSuccess to be reached only after that step succeeded. What
                        // this step dispatches is the chain's final value.
                        startOperationAndDispatchResult(new GenerateFakeBackendErrorForDebugOperation(result.getSuccessValue(), fakePlaybackWsRestrictionErrorConstant, fakePlaybackWsRestrictionErrorEnabled, fakePlaybackWsInteractionPutErrorEnabled, fakePlaybackPutUnknownErrorEnabled), dispatcher);
                    }
                });

        // Returned without being started.
        return operation;
    }
}
