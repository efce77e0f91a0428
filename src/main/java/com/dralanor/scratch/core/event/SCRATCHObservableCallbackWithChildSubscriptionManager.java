/*
 * Gives each event a fresh child subscription manager and cancels the one made for the previous
 * event. Work started for an old event is therefore torn down when a new event arrives. Every
 * child is held in `cleanableSubscriptionManager`, which is itself added to the parent manager.
 */
package com.dralanor.scratch.core.event;

import java.util.concurrent.atomic.AtomicReference;

@Deprecated
public abstract class SCRATCHObservableCallbackWithChildSubscriptionManager<T> extends SCRATCHBaseObservableCallback<T> {

    private final AtomicReference<SCRATCHSubscriptionManager> currentSubscriptionManager = new AtomicReference<>();
    private final SCRATCHSubscriptionManager cleanableSubscriptionManager = new SCRATCHSubscriptionManager();

    protected abstract void onEvent(SCRATCHSubscriptionManager subscriptionManager, T event);

    public SCRATCHObservableCallbackWithChildSubscriptionManager(SCRATCHSubscriptionManager parentSubscriptionManager) {
        super(parentSubscriptionManager);
        // Linking the holder to the parent keeps every child manager reachable from the parent
        // subscription.
        parentSubscriptionManager.add(cleanableSubscriptionManager);
    }

    @Override
    protected final void onEvent(T event) {
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();

        // The new child is registered before the previous one is cancelled, so it never lies
        // outside the holder.
        cleanableSubscriptionManager.add(newSubscriptionManager);

        // The atomic swap makes each previous manager get cancelled by exactly one event.
        SCRATCHSubscriptionManager previousSubscriptionManager = currentSubscriptionManager.getAndSet(newSubscriptionManager);
        if (previousSubscriptionManager != null) {
            previousSubscriptionManager.cancel();
            // Cleanup runs only after a previous manager exists and has been cancelled; the first
            // event skips both steps.
            cleanableSubscriptionManager.cleanup();
        }

        onEvent(newSubscriptionManager, event);
    }

}
