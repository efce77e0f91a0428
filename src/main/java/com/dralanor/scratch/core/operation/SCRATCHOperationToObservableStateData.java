/*
 * Turns a single SCRATCHOperation into a cold observable of SCRATCHStateData. On connect it emits
 * a pending state, subscribes to the operation's finish event, then starts the operation. The
 * finish callback maps the result to a success state, an error state, or an error state carrying
 * the shared cancelled error.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;

public final class SCRATCHOperationToObservableStateData<T> extends SCRATCHColdObservable<SCRATCHStateData<T>> {

    private final SCRATCHOperation<T> operation;
    private final T defaultErrorData;

    private SCRATCHOperationToObservableStateData(SCRATCHOperation<T> operation, T defaultErrorData) {
        this.operation = operation;
        this.defaultErrorData = defaultErrorData;
    }

    public static <T> SCRATCHOperationToObservableStateData<T> from(SCRATCHOperation<T> operation) {
        return new SCRATCHOperationToObservableStateData<>(operation, null);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // Sent before the operation starts, so subscribers see pending even when the operation
        // finishes synchronously inside start.
        notifyEvent(SCRATCHStateData.<T>createPending());

        // Ties the operation's lifetime to this connection's subscription manager.
        subscriptionManager.add(operation);
        // Subscribing before start means a synchronous finish is not missed. The callback is a
        // static class that receives this observable as an argument, so it holds no reference of
        // its own to it.
        operation.didFinishEvent().subscribe(subscriptionManager, this, new OperationDidFinishCallback<T>());

        operation.start();
    }

    private void processOperationResult(SCRATCHOperationResult<T> operationResult) {
        if (operationResult.isSuccess()) {
            notifyEvent(SCRATCHStateData.createSuccess(operationResult.getSuccessValue()));
        } else if (operationResult.hasErrors()) {
            notifyEvent(SCRATCHStateData.<T>createWithErrors(operationResult.getErrors(), defaultErrorData));
        } else if (operationResult.isCancelled()) {
            // A cancelled operation is reported as an error state whose list holds one shared
            // cancelled error, so subscribers only need to handle two outcomes, success and
            // errors.
            notifyEvent(SCRATCHStateData.<T>createWithErrors(Collections.<SCRATCHOperationError>singletonList(SCRATCHCancelledError.sharedInstance()), defaultErrorData));
        }
    }

    private static class OperationDidFinishCallback<T> implements SCRATCHConsumer2<SCRATCHOperationResult<T>, SCRATCHOperationToObservableStateData<T>> {

        @Override
        public void accept(SCRATCHOperationResult<T> operationResult, SCRATCHOperationToObservableStateData<T> stateData) {
            stateData.processOperationResult(operationResult);
        }
    }
}
