/*
 * Builds a SCRATCHDispatchErrorsOutcome for every failure, passing the strategy itself as retry
 * listener; the private constructor leaves the one shared instance as the only one.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public class SCRATCHErrorHandlingStrategyImplDispatchAllErrors extends SCRATCHAbstractErrorHandlingStrategy {
    private static final SCRATCHErrorHandlingStrategy sharedInstance = new SCRATCHErrorHandlingStrategyImplDispatchAllErrors();

    private SCRATCHErrorHandlingStrategyImplDispatchAllErrors() {
    }

    @Override
    public Outcome generateOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors) {
        return new SCRATCHDispatchErrorsOutcome(restartable, errors, this);
    }

    public static SCRATCHErrorHandlingStrategy getSharedInstance() {
        return sharedInstance;
    }
}
