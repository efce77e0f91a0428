/*
 * Error-handling strategy whose outcome is built the same way for every failure, with no branch on
 * the number or kind of errors.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHAbstractErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHDispatchErrorsOutcome;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.List;

public class NoRetryErrorHandlingStrategy extends SCRATCHAbstractErrorHandlingStrategy {

    public NoRetryErrorHandlingStrategy() {
        super();
    }

    @Override
    public SCRATCHErrorHandlingStrategy.Outcome generateOutcome(final SCRATCHRestartable restartable, final List<SCRATCHOperationError> errors) {
        return new SCRATCHDispatchErrorsOutcome(restartable, errors, this);
    }
}
