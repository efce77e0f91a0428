/*
 * Adds a weakly held parent to the per-event child subscription behaviour. Events are passed on
 * with the parent only while it is still reachable.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

@Deprecated
public abstract class SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<T, ParentType> extends SCRATCHObservableCallbackWithChildSubscriptionManager<T> {

    private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent(SCRATCHSubscriptionManager parentSubscriptionManager, ParentType parent) {
        super(parentSubscriptionManager);
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    protected abstract void onEvent(SCRATCHSubscriptionManager subscriptionManager, T event, ParentType parent);

    @Override
    protected final void onEvent(SCRATCHSubscriptionManager subscriptionManager, T event) {
        // When the parent is gone the event is dropped, but the superclass has already made the
        // new child manager and cancelled the previous one.
        ParentType parent = weakParent.get();
        if (parent != null) {
            onEvent(subscriptionManager, event, parent);
        }
    }

}
