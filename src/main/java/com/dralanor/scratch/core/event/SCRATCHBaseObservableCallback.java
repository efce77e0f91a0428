package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import org.jetbrains.annotations.NotNull;

/**
 * Base implementation of SCRATCHObservableCallback
 * <p>
 * This class takes care of managing the SCRATCHObservableToken for a subscription.
 *
 * @param <T> The event type of the object
 */
@Deprecated
public abstract class SCRATCHBaseObservableCallback<T> implements SCRATCHObservableCallbackWithLifecycle<T> {

    // Private members

    private SCRATCHObservableToken subscriptionToken;
    private final SCRATCHSubscriptionManager masterSubscriptionManager;

    // Constructor
    public SCRATCHBaseObservableCallback(@NotNull SCRATCHSubscriptionManager subscriptionManager) {
        super();
        // Fails fast on a null manager, since every subscription token is added to it.
        this.masterSubscriptionManager = Validate.notNull(subscriptionManager);
    }

    // Public 'getters'

    public SCRATCHObservableToken getSubscriptionToken() {
        // Validate.notNull rejects a missing token, so call this only after onSubscribe.
        return Validate.notNull(subscriptionToken);
    }

    // Public SCRATCHObservableCallback methods

    @Override
    public void onSubscribe(@NotNull SCRATCHObservableToken token) {
        this.subscriptionToken = token;
        // Registering the token lets the owner of masterSubscriptionManager cancel this
        // subscription along with its others.
        masterSubscriptionManager.add(token);
    }

    @Override
    public final void onEvent(SCRATCHObservableToken token, @NotNull T event) {
        // Final so subclasses implement only the single-argument onEvent; the token is not passed
        // on.
        onEvent(event);
    }

    /**
     * Completion and errors are ignored unless a subclass overrides these.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(@NotNull SCRATCHOperationError error) {

    }

    public SCRATCHSubscriptionManager masterSubscriptionManager() {
        return masterSubscriptionManager;
    }

    // Protected methods

    /**
     * Method called by the observable matching that callback when a new event occurs that has not been cancelled.
     *
     * @param event the received event
     */
    protected abstract void onEvent(@NotNull T event);
}
