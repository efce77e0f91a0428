/*
 * Base strategy that is also a RetryListener: the strategies here hand themselves to each outcome
 * they build as its retry listener, and each retry notification is passed on to every listener
 * held in the registry.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public abstract class SCRATCHAbstractErrorHandlingStrategy implements SCRATCHErrorHandlingStrategy, SCRATCHErrorHandlingStrategy.RetryListener {
    private final SCRATCHRegisteredListeners<SCRATCHErrorHandlingStrategy.RetryListener> registeredRetryListeners = new SCRATCHRegisteredListeners<SCRATCHErrorHandlingStrategy.RetryListener>();

    @Override
    public void onRetryFromErrors(final List<SCRATCHOperationError> errors) {
        // The errors list is final so the callback generator can give the same list to each
        // listener.
        registeredRetryListeners.notifyAllListeners(new SCRATCHRegisteredListeners.CallbackGenerator<SCRATCHErrorHandlingStrategy.RetryListener>() {
            @Override
            public void executeCallbackForListener(SCRATCHErrorHandlingStrategy.RetryListener listener) {
                listener.onRetryFromErrors(errors);
            }
        });
    }
}
