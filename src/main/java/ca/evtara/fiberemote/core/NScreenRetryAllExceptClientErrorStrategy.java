/*
 * Approves a retry unless any error's code maps to a client-error category. An empty list yields
 * true.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategy;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public class NScreenRetryAllExceptClientErrorStrategy implements ShouldRetryForErrorStrategy {
    @Override
    public boolean shouldRetryForErrors(final List<SCRATCHOperationError> errorList) {
        for (SCRATCHOperationError error : errorList) {
            // The loop stops at the first client error. Non-client errors never end it early.
            final HandledHttpErrorsRetryStrategy handledHttpErrorsRetryStrategy = HandledHttpErrorsRetryStrategy.getByHttpCode(error.getCode());
            if (handledHttpErrorsRetryStrategy.isClientError()) {
                return false;
            }
        }
        return true;
    }
}
