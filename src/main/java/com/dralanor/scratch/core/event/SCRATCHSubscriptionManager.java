package com.dralanor.scratch.core.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A subscription manager. You should use this class in order to keep references on SCRATCHCancelable objects that will
 * need to be canceled as soon as your objects is not valid anymore. As soon as you call cancel(), all your cancelable
 * objects will be canceled.
 */
public class SCRATCHSubscriptionManager implements SCRATCHCancelable, SCRATCHCancelableCleanable {
    /**
     * Static flag: managers created after disableDebugging() are not registered, and nothing turns
     * debugging back on.
     */
    private static boolean debugEnabled = true;

    private final Collection<SCRATCHCancelable> subscriptionQueue = new ArrayList<SCRATCHCancelable>();
    private volatile boolean isCancelled = false;

    public SCRATCHSubscriptionManager() {
        if (SCRATCHSubscriptionManager.debugEnabled) {
            SCRATCHSubscriptionManagerDebugger.register(this);
        }
    }

    /**
     * Adds a subscription token to the manager. As soon as cancel() gets called, the subscription manager will cancel
     * its associated subscription token. The subscription will be removed from memory as soon as you call cleanup()
     * @param subscription the subscription token (CAN be null)
     * @param <T> the type of the subscription token
     * @return the subscription token that has been added (MIGHT be null)
     */
    public <T extends SCRATCHCancelable> T add(final T subscription) {
        // A null subscription is ignored and returned unchanged.
        if (subscription != null) {
            synchronized (subscriptionQueue) {
                subscriptionQueue.add(subscription);
            }

            // If we were already cancelled, cancel the subscription as soon as we add it to ourself
            if (isCancelled) {
                // add() inserts before reading the flag, and cancel() sets the flag before
                // draining. Racing with cancel(), a new subscription is therefore cancelled by one
                // side or the other.
                doCancelAll();
            }
        }
        return subscription;
    }

    /**
     * Cleans up all subscriptions that are ready to be cleaned up
     */
    public void cleanup() {
        // Only SCRATCHCancelableCleanable entries can be removed here. Other cancelables stay
        // until cancel().
        synchronized (subscriptionQueue) {
            final Iterator<SCRATCHCancelable> cancelableIterator = subscriptionQueue.iterator();
            while (cancelableIterator.hasNext()) {
                final SCRATCHCancelable cancelable = cancelableIterator.next();
                if (cancelable instanceof SCRATCHCancelableCleanable) {
                    if (((SCRATCHCancelableCleanable)cancelable).isReadyToClean()) {
                        cancelableIterator.remove();
                    }
                }
            }
        }
    }

    private void doCancelAll() {
        // Repeats because cancelling a subscription may add new ones to this manager. It stops
        // once a pass leaves the queue empty.
        while (!subscriptionQueue.isEmpty()) {
            final Collection<SCRATCHCancelable> subscriptionQueueCopy;
            synchronized (subscriptionQueue) {
                // Copy the queue in order to prevent interaction that could try
                // to add elements in the queue (which would fail here)
                subscriptionQueueCopy = new ArrayList<SCRATCHCancelable>(subscriptionQueue);
                subscriptionQueue.clear();
            }
            // Cancels run outside the lock, so other threads adding to or cleaning this manager
            // meanwhile are not blocked.
            for (SCRATCHCancelable subscription : subscriptionQueueCopy) {
                subscription.cancel();
            }
        }
    }

    /**
     * This will cancel all subscriptions that have been added to this manager. If you add some more subscriptions to this
     * manager after it has been canceled, they will be directly canceled
     */
    @Override
    public void cancel() {
        this.isCancelled = true;
        doCancelAll();
    }

    public static void disableDebugging() {
        if (debugEnabled) {
            debugEnabled = false;
            SCRATCHSubscriptionManagerDebugger.disable();
        }
    }

    /**
     * Returns the live collection, not a copy. Callers must synchronize on it themselves.
     */
    final Collection<SCRATCHCancelable> getSubscriptionQueue() {
        return subscriptionQueue;
    }

    @Override
    public boolean isReadyToClean() {
        // A cancelled manager can be dropped by an enclosing manager's cleanup().
        return this.isCancelled;
    }
}
