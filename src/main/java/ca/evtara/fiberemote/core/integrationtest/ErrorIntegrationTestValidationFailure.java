/*
 * Error for a failed test validation, with error code 1 and a fixed message.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class ErrorIntegrationTestValidationFailure extends SCRATCHError
{
    public ErrorIntegrationTestValidationFailure()
    {
        super(1, "Integration test validation failure");
    }
}
