/*
 * Callback base that holds its parent weakly and passes only non-null events to the subclass hook
 * onNonNullEvent.
 */
package com.dralanor.scratch.core.event;

/**
 * Callback avec une référence faible sur le parent qui refuse les événements null.
 */
public abstract class SCRATCHObservableNullSafeCallbackWithWeakParent<T, ParentType>
        extends SCRATCHObservableCallbackWithWeakParent<T, ParentType> {

    public SCRATCHObservableNullSafeCallbackWithWeakParent(SCRATCHSubscriptionManager subscriptionManager,
                                                           ParentType parent) {
        super(subscriptionManager, parent);
    }

    @Override
    protected final void onEvent(T event, ParentType parent) {
        // A null event throws IllegalArgumentException instead of reaching the subclass, and the
        // final modifier keeps subclasses from bypassing this check.
        if (event == null) {
            throw new IllegalArgumentException("The validated event is null");
        }
        onNonNullEvent(event, parent);
    }

    protected abstract void onNonNullEvent(T event, ParentType parent);
}
