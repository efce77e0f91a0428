/*
 * Converts between operations and promises. To go from operation to promise, the code takes the
 * first result from the operation's didFinishEvent and maps it to a resolved or rejected promise.
 * To go from promise to operation, it forwards the promise's outcome into a shallow operation.
 * When a subscription manager is given, the operation or destination is registered with it, and
 * the promise subscription is made through it.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Collections;

public class SCRATCHPromiseHelpers {

    /**
     * Returns a function, for use in chains, that starts each operation it receives and ties it to
     * the given manager.
     */
    public static <T> SCRATCHFunction<SCRATCHOperation<T>, SCRATCHPromise<T>> operationToPromise(final SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHFunction<SCRATCHOperation<T>, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHOperation<T> operation) {
                return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation, subscriptionManager);
            }
        };
    }

    /**
     * Same function as above, but without a manager, so the operation is not registered anywhere.
     */
    public static <T> SCRATCHFunction<SCRATCHOperation<T>, SCRATCHPromise<T>> operationToPromise() {
        return new SCRATCHFunction<SCRATCHOperation<T>, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHOperation<T> operation) {
                return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
            }
        };
    }

    /**
     * Each call creates a new shallow operation and returns it at once; the operation gets its
     * result later, when the promise settles.
     */
    public static <T> SCRATCHFunction<SCRATCHPromise<T>, SCRATCHOperation<T>> promiseToOperation(final SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHFunction<SCRATCHPromise<T>, SCRATCHOperation<T>>() {
            @Override
            public SCRATCHOperation<T> apply(SCRATCHPromise<T> promise) {
                SCRATCHShallowOperation<T> shallowOperation = new SCRATCHShallowOperation<T>();

                forwardPromiseToShallowOperation(promise, shallowOperation, subscriptionManager);

                return shallowOperation;
            }
        };
    }

    /**
     * A resolved value becomes a successful result, and a rejection becomes a result holding just
     * that error; in both cases the destination is registered with the manager after the
     * subscription is made.
     */
    public static <T> void forwardPromiseToShallowOperation(SCRATCHPromise<T> promise, final SCRATCHShallowOperation<T> destination, SCRATCHSubscriptionManager subscriptionManager) {
        promise.subscribe(subscriptionManager, new SCRATCHConsumer<T>() {
            @Override
            public void accept(T t) {
                destination.dispatchResult(SCRATCHOperationResultResponse.createSuccessful(t));
            }
        }, new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError operationError) {

                SCRATCHOperationResultResponse resultResponse = new SCRATCHOperationResultResponse<>();
                resultResponse.initializeWithErrors(Collections.singletonList(operationError));

                // The response is built with a raw type, so it has to be cast back to the
                // operation's result type before it is dispatched.
                destination.dispatchResult((SCRATCHOperationResult<T>)resultResponse);
            }
        });

        subscriptionManager.add(destination);
    }

    public static <T> SCRATCHPromise<T> startOperationAndGetPromise(SCRATCHOperation<T> operation) {
        // The promise subscribes to didFinishEvent before start() is called, so a result
        // dispatched during start is not missed.
        SCRATCHPromise<T> promise = promiseFromFirstOperationResult(operation.didFinishEvent(), null);
        operation.start();
        return promise;
    }

    public static <T> SCRATCHPromise<T> startOperationAndGetPromise(SCRATCHOperation<T> operation, SCRATCHSubscriptionManager subscriptionManager) {
        // Registers the operation with the manager before creating the promise and starting the
        // operation.
        subscriptionManager.add(operation);
        SCRATCHPromise<T> promise = promiseFromFirstOperationResult(operation.didFinishEvent(), subscriptionManager);
        operation.start();
        return promise;
    }

    public static SCRATCHPromise<SCRATCHNoContent> startNoContentOperationAndGetPromise(SCRATCHOperation<SCRATCHNoContent> operation) {
        SCRATCHPromise<SCRATCHNoContent> promise = promiseFromNoContentFirstOperationResult(operation.didFinishEvent(), null);
        operation.start();
        return promise;
    }

    public static SCRATCHPromise<SCRATCHNoContent> startNoContentOperationAndGetPromise(SCRATCHOperation<SCRATCHNoContent> operation, SCRATCHSubscriptionManager subscriptionManager) {
        // Same ordering as the generic version: register, then subscribe, then start.
        subscriptionManager.add(operation);
        SCRATCHPromise<SCRATCHNoContent> promise = promiseFromNoContentFirstOperationResult(operation.didFinishEvent(), subscriptionManager);
        operation.start();
        return promise;
    }

    public static <T> SCRATCHPromise<T> promiseFromFirstOperationResult(SCRATCHObservable<SCRATCHOperationResult<T>> observable, SCRATCHSubscriptionManager subscriptionManager) {
        // A null manager picks the fromSingle overload without one; either way only the first
        // result is used.
        SCRATCHPromise<SCRATCHOperationResult<T>> promise = subscriptionManager != null ? SCRATCHPromise.fromSingle(observable.first(), subscriptionManager) : SCRATCHPromise.fromSingle(observable.first());

        return promise.onSuccessReturn(new SCRATCHFunction<SCRATCHOperationResult<T>, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHOperationResult<T> operationResult) {
                // A result that is neither a success nor holds errors is always treated as
                // cancelled. Only the first error in the list becomes the rejection reason, and
                // the rest are dropped.
                if (operationResult.isSuccess()) {
                    return SCRATCHPromise.resolved(operationResult.getSuccessValue());
                } else if (operationResult.hasErrors()) {
                    return SCRATCHPromise.rejected(SCRATCHCollectionUtils.first(operationResult.getErrors()));
                } else {
                    return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
                }
            }
        });
    }

    public static SCRATCHPromise<SCRATCHNoContent> promiseFromNoContentFirstOperationResult(SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> observable, SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHPromise<SCRATCHOperationResult<SCRATCHNoContent>> promise = subscriptionManager != null ? SCRATCHPromise.fromSingle(observable.first(), subscriptionManager) : SCRATCHPromise.fromSingle(observable.first());

        return promise.onSuccessReturn(new SCRATCHFunction<SCRATCHOperationResult<SCRATCHNoContent>, SCRATCHPromise<SCRATCHNoContent>>() {
            @Override
            public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHOperationResult<SCRATCHNoContent> operationResult) {
                if (operationResult.isSuccess()) {
                    // On success, the result's own value is not used; the promise resolves with
                    // the shared no-content single.
                    return SCRATCHPromise.fromSingle(SCRATCHObservables.justNoContent());
                } else if (operationResult.hasErrors()) {
                    return SCRATCHPromise.rejected(SCRATCHCollectionUtils.first(operationResult.getErrors()));
                } else {
                    return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
                }
            }
        });
    }
}
