/*
 * Decides whether a play request may proceed. It first reads a boolean observable that says
 * whether the audio session port type is active, and only if it is does it delegate to a wrapped
 * CanPlayStrategy. canPlayOperation builds a logged sequential operation of two continuations. The
 * first turns the observable into an operation and forwards its value. The second consumes that
 * boolean and either succeeds at once or starts the wrapped strategy's operation and forwards its
 * result. A new operation, and a new observable-backed operation inside it, is built for each
 * request.
 */
package ca.evtara.fiberemote.core.watchon.airplay.permission.impl;

import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

/**
 * If the audio session port type is active, execute the can play strategy, otherwise playback is allowed.
 */
public class CanPlayStrategyExternalPlaybackUsingAudioSessionPortType implements CanPlayStrategy
{
    private final CanPlayStrategy canPlayStrategy;
    private final SCRATCHObservable<Boolean> isAudioSessionPortTypeActiveObservable;

    public CanPlayStrategyExternalPlaybackUsingAudioSessionPortType(CanPlayStrategy canPlayStrategy, SCRATCHObservable<Boolean> isAudioSessionPortTypeActiveObservable)
    {
        this.canPlayStrategy = canPlayStrategy;
        this.isAudioSessionPortTypeActiveObservable = isAudioSessionPortTypeActiveObservable;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        // The operation name is the class's simple name plus the method name, which identifies
        // this sequence in the log.
        SCRATCHSequentialOperation<SCRATCHNoContent> sequentialOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".canPlayOperation", SCRATCHNoContent.class);
        // The second step is attached with continueWithSuccess, so it acts on the boolean
        // delivered by a successful first step.
        sequentialOperation.beginWith(new CheckIfAudioSessionPortTypeIsActive(new SCRATCHOperationFromObservable<Boolean>(isAudioSessionPortTypeActiveObservable))) //
                .continueWithSuccess(new CheckIfCanPlayIfAudioSessionPortTypeIsActive(canPlayStrategy, playRequest));
        return sequentialOperation;
    }

    /**
     * Second step: maps false to immediate success and true to the wrapped strategy's verdict for
     * the same play request.
     */
    private static class CheckIfCanPlayIfAudioSessionPortTypeIsActive extends SCRATCHContinuation<Boolean, SCRATCHNoContent>
    {
        private final CanPlayStrategy canPlayStrategy;
        private final PlayRequest playRequest;

        CheckIfCanPlayIfAudioSessionPortTypeIsActive(CanPlayStrategy canPlayStrategy, PlayRequest playRequest)
        {
            this.canPlayStrategy = canPlayStrategy;
            this.playRequest = playRequest;
        }

        @Override
        public void then(SCRATCHOperationResult<Boolean> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
        {
            boolean isAudioSessionPortTypeActive = result.getSuccessValue();
            if (!isAudioSessionPortTypeActive)
            {
                // AudioSessionPortType is not active, we can play since this strategy only restricts playback on external screen
                dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else
            {
                // Execute the play strategy
                startOperationAndDispatchResult(canPlayStrategy.canPlayOperation(playRequest), dispatcher);
            }
        }
    }

    /**
     * First step: ignores its empty input and forwards the outcome of the observable-backed
     * operation as the boolean for the next step.
     */
    private static class CheckIfAudioSessionPortTypeIsActive extends SCRATCHContinuation<Void, Boolean>
    {
        private final SCRATCHOperationFromObservable<Boolean> isAudioSessionPortTypeActiveOperation;

        CheckIfAudioSessionPortTypeIsActive(SCRATCHOperationFromObservable<Boolean> isAudioSessionPortTypeActiveOperation)
        {
            this.isAudioSessionPortTypeActiveOperation = isAudioSessionPortTypeActiveOperation;
        }

        @Override
        public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<Boolean> dispatcher)
        {
            startOperationAndDispatchResult(isAudioSessionPortTypeActiveOperation, dispatcher);
        }
    }
}
