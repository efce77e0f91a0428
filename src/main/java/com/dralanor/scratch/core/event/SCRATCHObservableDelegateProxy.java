package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Proxy class (subscriber) that dispatch event on subscription and dispatch from its delegate.
 *
 * If the delegate does not dispatch an event on subscription, the last event that was dispatched is not guaranteed.
 *
 * @param <T> Type of the source observables
 */
public class SCRATCHObservableDelegateProxy<T> extends SCRATCHBehaviorSubject<T> implements SCRATCHCancelable {
    /**
     * Swapping delegates through an AtomicReference means each replaced DelegateData is seen by
     * exactly one caller.
     */
    private final AtomicReference<DelegateData<T>> currentDelegateData = new AtomicReference<>();

    public void setDelegate(SCRATCHObservable<T> delegate) {
        // Cancel the subscription in case there is another one.
        if(delegate == null) { // <-- just make it obvious.
            attachToNewDelegateData(null);
        } else {
            // The new delegate is subscribed before the old subscription is cancelled, so for a
            // moment both can deliver events.
            SCRATCHObservableToken subscription = delegate.subscribe(new Callback<>(this));
            attachToNewDelegateData(new DelegateData<>(delegate, subscription));
        }
    }

    private void attachToNewDelegateData(DelegateData<T> newDelegateData) {
        // Cancel the current if there is one...
        DelegateData<T> oldDelegateData = currentDelegateData.getAndSet(newDelegateData);
        if (oldDelegateData != null) {
            oldDelegateData.cancel();
        }
    }

    //region SCRATCHCancelable
    @Override
    public void cancel() {
        // Cancel the delegate
        setDelegate(null);
    }
    //endregion

    //region SCRATCHObservable
    @Override
    protected void doDescribe(SCRATCHMutableJsonNode json) {
        json.set("name", getName());

        DelegateData delegateData = currentDelegateData.get();
        if (delegateData != null) {
            SCRATCHMutableJsonNode delegateJson = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            delegateData.delegate.doDescribe(delegateJson);
            json.set("delegate", delegateJson);
        } else {
            // The key is always present, with the string "null" when no delegate is set.
            json.set("delegate", "null");
        }

        super.doDescribe(json);
    }
    //endregion

    private static class DelegateData<T> implements Serializable {
        final SCRATCHObservable<T> delegate;
        final transient SCRATCHObservableToken subscription;

        DelegateData(SCRATCHObservable<T> delegate, SCRATCHObservableToken subscription) {
            this.delegate = delegate;
            this.subscription = subscription;
        }

        public void cancel() {
            SCRATCHCancelableUtil.safeCancel(subscription);
        }
    }

    private static class Callback<T> extends CallbackWithWeakParent<T, SCRATCHObservableDelegateProxy<T>> {
        Callback(SCRATCHObservableDelegateProxy<T> parent) {
            super(parent);
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, T object, SCRATCHObservableDelegateProxy<T> parent) {
            parent.notifyEventIfChanged(object);
        }
    }
}
