package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

/**
 * Combines signals of multiple observables in one.
 * <p>
 * To avoid an infinite wait, all observables should always send an event as soon as they are subscribed.
 * With {@link SCRATCHColdObservable}, all is fine but with {@link SCRATCHHotObservable}, the first event can be missed
 * if {@link SCRATCHHotObservable#subscribe(SCRATCHObservableCallback) subscription} occurs after the initial event.
 * {@link SCRATCHBehaviorSubject} should be used in that case.
 * <p>
 * If any observable throws an error, {@code onError} is triggered for the combined observable.
 *
 * @param <TCombinedEventType> The type of the combined result of multiple associated observable signals.
 */
public abstract class SCRATCHObservableCombineTuple<TCombinedEventType> extends SCRATCHColdObservable<TCombinedEventType> {
    private final SCRATCHObservable<?>[] observables;
    /**
     * Subscription manager used during a {@link #connect(SCRATCHSubscriptionManager) connection} to subscribe
     * to associated observables.
     */
    private transient SCRATCHSubscriptionManager connectSubscriptionManager = new SCRATCHSubscriptionManager();

    public SCRATCHObservableCombineTuple(boolean reentrant, SCRATCHObservable<?>... observables) {
        this(reentrant, null, observables);
    }

    public SCRATCHObservableCombineTuple(boolean reentrant, SCRATCHDispatchQueue eventQueue, SCRATCHObservable<?>... observables) {
        super(reentrant, eventQueue);
        // The varargs array is copied, so later changes to the caller's array cannot change the
        // sources. Null entries are rejected after the copy.
        this.observables = new SCRATCHObservable<?>[observables.length];
        System.arraycopy(observables, 0, this.observables, 0, observables.length);
        Validate.noNullElements(this.observables);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager parentSubscriptionManager) {
        // Create subscription manager for the lifetime of the connection with shared ones.
        connectSubscriptionManager = new SCRATCHSubscriptionManager();
        // Registering with the parent means cancelling the parent also drops every source
        // subscription. The field always points to the latest connection's manager, which is the
        // one dispatchOnError cancels.
        parentSubscriptionManager.add(connectSubscriptionManager);

        subscribeToObservables(connectSubscriptionManager);
    }

    /**
     * Subscribe to all associated observable. Using side effect to provide the result of this combine operation.
     * Except for the events, implementation is safe without locking.
     */
    private void subscribeToObservables(SCRATCHSubscriptionManager connectSubscriptionManager) {
        // Create a specific serial queue to avoid 2 observable events to overlap while we access the results
        // content and notify the combines observables events.
        final SCRATCHSerialQueue eventQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
        final int totalObservableCount = observables.length;
        final Object[] results = new Object[totalObservableCount];
        // A "special" object to indicate the event of an associated observable has not been received yet.
        final Object nullObject = new Object();

        // Edge case special to have safe implementation. Step close to unsafe otherwise.
        if (totalObservableCount <= 0) {
            notifyCombinedEvent(results);
            return;
        }

        // Initialize the results with the null object indicating we haven't yet received event from an observable
        for (int i = 0; i < totalObservableCount; ++i) {
            // A private sentinel marks slots that have not received an event yet. This keeps an
            // event whose value is null distinct from one that never came.
            results[i] = nullObject;
        }

        // Borrow the error consumer between all the associated observables (it won't care which one has dispatched the event anyway)
        final SCRATCHConsumer<SCRATCHOperationError> errorConsumer = new ErrorConsumer<>(this);

        int resultIndex = 0;

        for (SCRATCHObservable<?> observable : observables) {
            // Each EventConsumer is bound to its source's index. All sources deliver through one
            // serial queue, so their events do not overlap.
            observable.observeOn(eventQueue).subscribe(connectSubscriptionManager, this, new EventConsumer<>(results, nullObject, resultIndex), errorConsumer);
            resultIndex++;
        }
    }

    /**
     * The same results array is shared and overwritten by later events.
     * createCombinedResultFromArray must copy out whatever it keeps.
     */
    private void notifyCombinedEvent(Object[] results) {
        TCombinedEventType combinedResult = createCombinedResultFromArray(results);
        notifyEvent(combinedResult);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dispatchOnError(SCRATCHOperationError error) {
        // The source subscriptions are cancelled before the error is propagated, so this
        // connection stops receiving source events.
        connectSubscriptionManager.cancel();

        super.dispatchOnError(error);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode json) {
        json.set("name", getName());
        json.set("observablesCount", observables.length);

        SCRATCHMutableJsonArray jsonObservables = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (SCRATCHObservable<?> observable : observables) {
            SCRATCHMutableJsonNode jsonObservableNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            observable.doDescribe(jsonObservableNode);
            jsonObservables.add(jsonObservableNode);
        }
        json.set("observables", jsonObservables);

        super.doDescribe(json);
    }

    /**
     * The array length equals the number of observables and may be zero. Entries are in
     * constructor order and may be null.
     */
    protected abstract TCombinedEventType createCombinedResultFromArray(Object[] results);

    /**
     * Used to register all the received event from an associated callback.
     *
     * @param <T> The event type of an associated observable
     * @param <TCombinedEventType> The type of the combined object type from the associated observables.
     */
    private static class EventConsumer<T, TCombinedEventType> implements SCRATCHConsumer2<T, SCRATCHObservableCombineTuple<TCombinedEventType>> {
        private final T[] results;
        private final T nullObject;
        private final int observableIndex;

        EventConsumer(T[] results, T nullObject, int observableIndex) {
            this.results = results;
            this.nullObject = nullObject;
            this.observableIndex = observableIndex;
        }

        @Override
        public void accept(T object, SCRATCHObservableCombineTuple<TCombinedEventType> tupleObservable) {
            // All consumers of one connection share this array, so the lock covers both the write
            // and the completeness check.
            synchronized (results) {
                // Such as described in parent class, just to the side effect.
                results[observableIndex] = object;
                // Couldn't test directly .equals because objects are definitely @Nullable...
                boolean hasEventFromAllObservables = !resultsContainsNullObject();
                // Once every slot is filled, each later event from any source sends a new combined
                // event with the latest values.
                if (hasEventFromAllObservables) {
                    tupleObservable.notifyCombinedEvent(results);
                }
            }
        }

        /**
         * Identity comparison is used because the sentinel is a unique object and real values may
         * be null.
         */
        private boolean resultsContainsNullObject() {
            for (T result : results) {
                if (result == nullObject) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class ErrorConsumer<TCombinedEventType> implements SCRATCHConsumer<SCRATCHOperationError> {
        /**
         * A weak reference keeps this consumer from holding the combined observable alive. If it
         * has been collected, the error is dropped.
         */
        private final SCRATCHWeakReference<SCRATCHObservableCombineTuple<TCombinedEventType>> weakParent;

        public ErrorConsumer(SCRATCHObservableCombineTuple<TCombinedEventType> parent) {
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public void accept(SCRATCHOperationError error) {
            SCRATCHObservableCombineTuple<TCombinedEventType> parent = weakParent.get();
            if(parent != null) {
                parent.dispatchOnError(error);
            }
        }
    }
}
