/*
 * Declares a single factory method that supplies a SCRATCHErrorHandlingStrategy to its callers.
 */
package ca.evtara.fiberemote.core.fonse;

import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public interface NScreenRetryStrategyFactory
{
    SCRATCHErrorHandlingStrategy retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy();
}
