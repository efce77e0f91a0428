/*
 * Wraps operations produced by a factory and retries them according to an error-handling strategy.
 * start() builds a fresh operation each time and subscribes to its finish event. On success or
 * cancellation the result is passed straight on. On failure the strategy decides between retrying,
 * which eventually calls start() again, and dispatching its translated errors. Listeners on
 * willRetryForOutcome hear about each retry, and they are dropped once a result is dispatched.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

public class SCRATCHOperationErrorHandling<T> extends SCRATCHShallowOperation<T> {
    /**
     * Called on every start and restart, so it must return a new, unstarted operation each time.
     */
    private final OperationFactory<T> factory;
    private final SCRATCHErrorHandlingStrategy errorHandlingStrategy;
    private final SCRATCHBehaviorSubject<SCRATCHErrorHandlingStrategy.Outcome> willRetryForOutcome = SCRATCHObservables.behaviorSubject();

    public interface OperationFactory<T> {
        SCRATCHOperation<T> createNewOperation();
    }

    public SCRATCHOperationErrorHandling(final OperationFactory<T> factory, final SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
        this.factory = factory;
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    @Override
    public void start() {
        super.start();
        // A new operation is created here because a finished operation is not started again. A
        // retry runs this method once more.
        final SCRATCHOperation<T> operation = factory.createNewOperation();

        class OperationFinishedCallback implements SCRATCHObservableCallback<SCRATCHOperationResult<T>>, SCRATCHDebugId {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<T> result) {
                // Cancellation counts as final, the same as success, so the strategy is consulted
                // only for error results.
                if (result.isSuccess() || result.isCancelled()) {
                    dispatchResult(result);
                } else {
                    // The restartable given to the strategy simply runs start() on this wrapper
                    // again, which creates a new inner operation.
                    SCRATCHErrorHandlingStrategy.Outcome outcome = errorHandlingStrategy.generateOutcome(new SCRATCHRestartable() {
                        @Override
                        public void restart() {
                            SCRATCHOperationErrorHandling.this.start();
                        }
                    }, result.getErrors());

                    outcome.setErrorDispatcher(new SCRATCHErrorHandlingStrategy.ErrorDispatcher() {});

                    subscriptionManager.cleanup();
                    // The outcome is registered as cancelable, so cancelling the wrapper also
                    // cancels a retry that is still pending.
                    registerCancelable(outcome);

                    if (outcome.shouldRetryExecution()) {
                        // Listeners are told about the outcome before retry() is called on it.
                        willRetryForOutcome.notifyEvent(outcome);
                        outcome.retry();
                    } else {
                        dispatchErrors(outcome.getTranslatedErrors());
                    }
                }
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(SCRATCHOperationErrorHandling.this);
            }
        }

        // The subscription is made before start(), so a finish event raised during start() is
        // still handled.
        operation.didFinishEvent().subscribe(new OperationFinishedCallback());
        registerCancelable(operation);
        operation.start();
    }

    @Override
    public void dispatchResult(SCRATCHOperationResult<T> result) {
        super.dispatchResult(result);
        // Clearing the subscriptions after the final result means retry listeners get no events
        // from later use of this wrapper.
        willRetryForOutcome.cleanupSubscriptions();
    }

    public SCRATCHObservable<SCRATCHErrorHandlingStrategy.Outcome> willRetryForOutcome() {
        return willRetryForOutcome;
    }
}
