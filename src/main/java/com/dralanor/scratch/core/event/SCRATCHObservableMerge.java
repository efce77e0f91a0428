/*
 * Merges several source observables into one: on connect it subscribes to each source through one
 * shared serial queue over the synchronous queue and re-emits every source event as its own. It
 * completes only after every source has completed, counted down through incompleteCount, and
 * re-emits a source error as its own error.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.concurrent.atomic.AtomicInteger;

public class SCRATCHObservableMerge<T> extends SCRATCHColdObservable<T> {

    private final SCRATCHObservable[] observables;
    /**
     * Starts at the number of sources and drops by one on each source completion; with no sources
     * it starts at zero and nothing decrements it, so no completion is dispatched.
     */
    private final AtomicInteger incompleteCount;

    @SafeVarargs
    public SCRATCHObservableMerge(SCRATCHObservable<T>... observables) {
        this(null, observables);
    }

    @SafeVarargs
    public SCRATCHObservableMerge(SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<T>... observables) {
        super(dispatchQueue);

        // The varargs array is copied so later changes to the caller's array do not affect the
        // merge; null elements are rejected after the copy.
        this.observables = new SCRATCHObservable[observables.length];
        this.incompleteCount = new AtomicInteger(observables.length);
        System.arraycopy(observables, 0, this.observables, 0, observables.length);

        Validate.noNullElements(this.observables);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        subscribeToObservables(subscriptionManager);
    }

    private void subscribeToObservables(SCRATCHSubscriptionManager subscriptionManager) {
        // One serial queue is shared by all sources, so their callbacks are handled one at a time.
        SCRATCHSerialQueue serialDispatchQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
        for (SCRATCHObservable observable : observables) {
            subscriptionManager.add(observable.observeOn(serialDispatchQueue).subscribe(new OnObservableNotifyEvent<T>(this)));
        }
    }

    /**
     * Holds the merge weakly through its base class, so a live source subscription does not keep
     * the merge alive.
     */
    private static class OnObservableNotifyEvent<T> extends SCRATCHObservable.CallbackWithLifecycleWithWeakParent<T, SCRATCHObservableMerge<T>> {
        OnObservableNotifyEvent(SCRATCHObservableMerge<T> parent) {
            super(parent);
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, T data, SCRATCHObservableMerge<T> parent) {
            parent.notifyEvent(data);
        }

        @Override
        protected void onCompleted(SCRATCHObservableMerge<T> parent) {
            parent.dispatchCompletedIfAllCompleted();
        }

        @Override
        protected void onError(SCRATCHOperationError error, SCRATCHObservableMerge<T> parent) {
            parent.dispatchOnError(error);
        }

        @Override
        protected void onSubscribe(SCRATCHObservableToken subscriptionToken, SCRATCHObservableMerge<T> parent) {
            // Do nothing
        }
    }

    private void dispatchCompletedIfAllCompleted() {
        // Only the completion that brings the count to zero dispatches; for example with three
        // sources the count goes 3, 2, 1, 0 and only the third onCompleted completes the merge.
        if (incompleteCount.decrementAndGet() == 0) {
            dispatchOnCompleted();
        }
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode json) {
        json.set("name", getName());
        json.set("incompleteCount", Integer.valueOf(incompleteCount.get()));
        json.set("observablesCount", Integer.valueOf(observables.length));

        SCRATCHMutableJsonArray observablesArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (SCRATCHObservable observable : observables) {
            SCRATCHMutableJsonNode observableNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            observable.doDescribe(observableNode);
            observablesArray.add(observableNode);
        }

        json.set("observables", observablesArray);
        super.doDescribe(json);
    }
}
