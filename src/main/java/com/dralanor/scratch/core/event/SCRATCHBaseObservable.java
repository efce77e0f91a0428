package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

/**
 * Represent a base class for Observables part of the SCRATCH library.
 * This class provides functions used by both Event and BehaviorSubject.
 *
 * @param <T> The event type of the object.
 */
public abstract class SCRATCHBaseObservable<T> extends SCRATCHObservable<T> {

    protected final SCRATCHDispatchQueue defaultDispatchQueue;

    public SCRATCHBaseObservable(final SCRATCHDispatchQueue defaultQueue) {
        super();

        // A null queue falls back to the synchronous queue, so defaultDispatchQueue is never null.
        defaultDispatchQueue = defaultQueue != null ? defaultQueue : SCRATCHSynchronousQueue.getInstance();
    }

    // region scratch.SCRATCHObservable

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
        return subscribe(new SubscribedOnceCallbackProxy<>(asCallbackWithLifecycle(callback)), queue);
    }

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback) {
        // Uses the queue given at construction, or the synchronous queue when none was given.
        return subscribeOnce(callback, defaultDispatchQueue);
    }

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback) {
        return subscribeWeak(callback, defaultDispatchQueue);
    }

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
        // The callback is adapted to the lifecycle interface before being wrapped in the weak
        // proxy.
        return subscribe(new WeakCallbackProxy<>(asCallbackWithLifecycle(callback)), queue);
    }

    // endregion
}
