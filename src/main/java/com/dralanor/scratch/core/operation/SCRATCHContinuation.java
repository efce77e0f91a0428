/*
 * Represents one chained step. It receives the previous operation's result in then() and reports
 * its own output through a ResultDispatcher. The helper methods connect observables and operations
 * to that dispatcher. Each subscription and started operation they create is registered with one
 * subscription manager, so a single cancel() call stops them all.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public abstract class SCRATCHContinuation<TInput, TOutput> {
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public void cancel() {
        // Cancels everything passed to registerCancelable, including subscriptions and operations
        // started by the helpers.
        subscriptionManager.cancel();
    }

    public abstract void then(SCRATCHOperationResult<TInput> result, ResultDispatcher<TOutput> dispatcher);

    public void dispatchObservableOperationResult(SCRATCHObservable<SCRATCHOperationResult<TOutput>> observable, final ResultDispatcher<TOutput> resultDispatcher) {
        Validate.notNull(observable);

        class ResultCallback implements SCRATCHObservableCallback<SCRATCHOperationResult<TOutput>>, SCRATCHDebugId {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<TOutput> result) {
                resultDispatcher.dispatchResult(result);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(resultDispatcher);
            }
        }
        // first() limits delivery to one result, and the subscription is registered so that
        // cancel() can drop it before anything arrives.
        registerCancelable(observable.first().subscribe(new ResultCallback()));
    }

    /**
     * Treats the first value the observable emits as a successful output, with no error path.
     */
    public void dispatchObservableAsSuccess(SCRATCHObservable<TOutput> observable, final ResultDispatcher<TOutput> resultDispatcher) {
        Validate.notNull(observable);

        class SuccessCallback implements SCRATCHObservableCallback<TOutput>, SCRATCHDebugId {
            @Override
            public void onEvent(SCRATCHObservableToken token, TOutput result) {
                resultDispatcher.dispatchSuccess(result);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(resultDispatcher);
            }
        }
        registerCancelable(observable.first().subscribe(new SuccessCallback()));
    }

    public void startOperationAndDispatchResult(SCRATCHOperation<TOutput> operation, ResultDispatcher<TOutput> resultDispatcher) {
        // The operation is registered before it starts, so cancelling the continuation also
        // cancels the operation.
        registerCancelable(operation);
        // Subscribing before start() means a result delivered while start() runs, as with a
        // synchronous queue, still reaches the dispatcher.
        dispatchObservableOperationResult(operation.didFinishEvent(), resultDispatcher);
        operation.start();
    }

    public void registerCancelable(SCRATCHCancelable cancelable) {
        subscriptionManager.add(cancelable);
    }

    public interface ResultDispatcher<TOutput> {
        void dispatchResult(SCRATCHOperationResult<TOutput> result);
        void dispatchSuccess(TOutput result);
        void dispatchErrors(List<SCRATCHOperationError> errors);
        void dispatchError(SCRATCHOperationError error);
    }
}
