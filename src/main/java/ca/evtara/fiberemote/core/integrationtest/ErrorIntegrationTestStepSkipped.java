/*
 * Error for a skipped test step: error code 1 and a fixed message, with the step name appended
 * when given.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class ErrorIntegrationTestStepSkipped extends SCRATCHError
{
    public ErrorIntegrationTestStepSkipped()
    {
        super(1, "Integration test step skipped");
    }

    public ErrorIntegrationTestStepSkipped(String stepName)
    {
        super(1, "Integration test step skipped: " + stepName);
    }
}
