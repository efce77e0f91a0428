package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shallow operation which makes it possible to make custom work (that will be used by this operation's dispatch event), centralized result dispatch and the support of processing it using the shared operation queue through its basic interface
 */
@SuppressWarnings("Convert2Diamond")
public class SCRATCHShallowOperation<T> implements SCRATCHOperation<T>, SCRATCHCancelableCleanable, SCRATCHDebugId {
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final SCRATCHBehaviorSubject<SCRATCHOperationResult<T>> didFinishEvent = SCRATCHObservables.behaviorSubject();
    private final AtomicReference<SCRATCHOperationResult<T>> dispatchedResult = new AtomicReference<SCRATCHOperationResult<T>>();

    public void registerCancelable(SCRATCHCancelable cancelable) {
        subscriptionManager.add(cancelable);
    }

    /**
     * If a result was already dispatched, the cancelled response is ignored by dispatchResult, but
     * the subscriptions are still cancelled.
     */
    @Override
    public void cancel() {
        subscriptionManager.cancel();

        SCRATCHOperationResultResponse<T> cancelResponse = new SCRATCHOperationResultResponse<T>();
        cancelResponse.initializeAsCancelled();

        dispatchResult(cancelResponse);
    }

    @Override
    public boolean isReadyToClean() {
        return subscriptionManager.isReadyToClean();
    }

    /**
     * Unlike cancel, this dispatches no result: listeners are dropped without being notified.
     */
    public void cleanupEventsAndCancel() {
        didFinishEvent.cleanupSubscriptions();
        //Always make sure to cancel all subscriptions
        subscriptionManager.cancel();
    }

    public void dispatchSuccess(T result) {
        dispatchResult(new SCRATCHOperationResultResponse<T>(result));
    }

    public void dispatchError(SCRATCHOperationError operationError) {
        dispatchErrors(Collections.singletonList(operationError));
    }

    public void dispatchErrors(List<SCRATCHOperationError> errors) {
        dispatchResult(new SCRATCHOperationResultResponse<T>(errors));
    }

    /**
     * The compareAndSet makes the first result win whether it comes from success, error or cancel;
     * later calls do nothing. Listeners are notified before the subscriptions are cleaned up and
     * the registered cancelables are cancelled.
     */
    public void dispatchResult(SCRATCHOperationResult<T> result) {
        //Only the first dispatched result is notified; the subscriptions are cancelled after the notification
        if (dispatchedResult.compareAndSet(null, result)) {
            didFinishEvent.notifyEvent(result);
            didFinishEvent.cleanupSubscriptions();
            subscriptionManager.cancel();
        }
    }

    public void setErrorHandlingStrategy(SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
        throw new UnsupportedOperationException("Error handling strategy not supported by SCRATCHShallowOperation");
    }

    public void setDispatchQueue(SCRATCHDispatchQueue dispatchQueue) {
        throw new UnsupportedOperationException("Unsupported: Please specify dispatch queue to use when registering to 'didFinish().subscribe()'");
    }

    /**
     * The work is driven by whoever calls the dispatch methods, so there is nothing to start.
     */
    @Override
    public void start() {
        // Allow no-op when start are called.
        // start() is inherited only because of the SCRATCHOperation interface.
    }

    @Override
    public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<T>, ? extends R> converter) {
        return converter.apply(this);
    }

    /**
     * Two operations share a debug id only if they share the event.
     */
    @Override
    public String getDebugId() {
        //Using the event id as the debug id reference since it would be helpful to trace it when an event is getting dispatched
        return SCRATCHDebug.getDebugId(didFinishEvent);
    }

    @Override
    public SCRATCHObservable<SCRATCHOperationResult<T>> didFinishEvent() {
        return didFinishEvent;
    }
}
