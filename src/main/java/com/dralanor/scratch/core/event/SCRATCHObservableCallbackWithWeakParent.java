/*
 * Forwards each event together with a weakly held parent, and silently drops events once the
 * parent has been collected.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

@Deprecated
public abstract class SCRATCHObservableCallbackWithWeakParent<T, ParentType> extends SCRATCHBaseObservableCallback<T> {

    private final SCRATCHWeakReference<ParentType> weakParent;

    protected abstract void onEvent(T event, ParentType parent);

    public SCRATCHObservableCallbackWithWeakParent(SCRATCHSubscriptionManager parentSubscriptionManager, ParentType parent) {
        super(parentSubscriptionManager);
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    protected final void onEvent(T event) {
        // The parent is read once into a local, so it cannot vanish between the null check and the
        // call.
        ParentType parent = weakParent.get();
        if (parent != null) {
            onEvent(event, parent);
        }
    }
}
