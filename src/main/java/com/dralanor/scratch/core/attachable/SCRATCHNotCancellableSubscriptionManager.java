/*
 * Subscription manager wrapper that forwards add() and cleanup() to the wrapped manager but
 * refuses cancel(), so code holding it can register subscriptions without being able to end them.
 */
package com.dralanor.scratch.core.attachable;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

@Deprecated
public class SCRATCHNotCancellableSubscriptionManager extends SCRATCHSubscriptionManager {
    private final SCRATCHSubscriptionManager subscriptionManager;

    public SCRATCHNotCancellableSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override public <T extends SCRATCHCancelable> T add(T cancelable) {
        return subscriptionManager.add(cancelable);
    }

    private boolean isDeallocCalled;

    @Override 
    public void cancel() {
        if (!isDeallocCalled) {
            throw new UnsupportedOperationException("Cannot cancel this subscription manager");
        }
        // Reached only when isDeallocCalled is true; it cancels this instance through the
        // superclass, not the wrapped manager.
        super.cancel();
    }

    @Override 
    public void cleanup() {
        subscriptionManager.cleanup();
    }
}
