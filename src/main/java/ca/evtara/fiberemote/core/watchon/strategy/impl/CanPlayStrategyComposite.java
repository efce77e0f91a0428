/*
 * Combines several can-play checks into one operation that checks a single play request against
 * each strategy in list order. The sequential operation is built fresh on each call. The first
 * strategy starts the chain and every later one is attached with continueWithSuccess. Each
 * strategy is wrapped in a Continuation that starts that strategy's own operation and delivers its
 * result on the composite's dispatch queue. The list and the queue are held from construction and
 * shared by all calls.
 */
package ca.evtara.fiberemote.core.watchon.strategy.impl;

import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.List;

/**
 * Runs each strategy in sequence, continuing to the next one only when the previous one succeeds.
 */

public class CanPlayStrategyComposite implements CanPlayStrategy {

    /**
     * Read on every call, not copied, so later changes to the list affect later checks.
     */
    private final List<CanPlayStrategy> canPlayStrategies;
    private final SCRATCHDispatchQueue dispatchQueue;

    public CanPlayStrategyComposite(List<CanPlayStrategy> canPlayStrategies, SCRATCHDispatchQueue dispatchQueue) {
        // A non-empty list is required because canPlayOperation reads index 0 without a size
        // check.
        Validate.notEmpty(canPlayStrategies);
        this.canPlayStrategies = canPlayStrategies;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest) {
        // The runtime simple class name is used as the log label, so a subclass gets its own name
        // in logs.
        SCRATCHSequentialOperation<SCRATCHNoContent> sequentialOperation = new SCRATCHSequentialOperationWithLog<>(this.getClass().getSimpleName() + ".canPlayOperation", SCRATCHNoContent.class);
        // Example with three strategies: beginWith(s0), then continueWithSuccess(s1), then
        // continueWithSuccess(s2).
        SCRATCHSequentialOperation.ChainedContinuation continuation = sequentialOperation.beginWith(new Continuation<>(canPlayStrategies.get(0), playRequest, dispatchQueue));
        for (int i = 1; i < canPlayStrategies.size(); i++) {
            // Reassigning the continuation chains each step after the previous one rather than all
            // after the first.
            continuation = continuation.continueWithSuccess(new Continuation<>(canPlayStrategies.get(i), playRequest, dispatchQueue));
        }
        return sequentialOperation;
    }

    /**
     * T is the previous step's result type, which is ignored.
     */
    private static class Continuation<T> extends SCRATCHContinuation<T, SCRATCHNoContent> {

        private final CanPlayStrategy canPlayStrategy;
        private final PlayRequest playRequest;
        private final SCRATCHDispatchQueue dispatchQueue;

        Continuation(CanPlayStrategy canPlayStrategy, PlayRequest playRequest, SCRATCHDispatchQueue dispatchQueue) {
            this.canPlayStrategy = canPlayStrategy;
            this.playRequest = playRequest;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public void then(SCRATCHOperationResult<T> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
            // The previous step's result is discarded, and every strategy receives the same play
            // request.
            startOperationAndDispatchResult(canPlayStrategy.canPlayOperation(playRequest), resultDispatcher);
        }

        @Override
        public void dispatchObservableOperationResult(SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> scratchObservable, ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
            // The strategy's result is moved onto the composite's dispatch queue before the base
            // class dispatches it.
            super.dispatchObservableOperationResult(scratchObservable.observeOn(dispatchQueue), resultDispatcher);
        }
    }
}
