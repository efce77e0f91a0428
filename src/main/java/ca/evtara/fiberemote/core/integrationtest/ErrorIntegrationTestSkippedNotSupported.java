/*
 * Error for a test that is not supported: error code 1 and a fixed message, with the test name
 * appended when given.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class ErrorIntegrationTestSkippedNotSupported extends SCRATCHError
{
    public ErrorIntegrationTestSkippedNotSupported()
    {
        super(1, "Integration test not supported");
    }

    public ErrorIntegrationTestSkippedNotSupported(String testName)
    {
        super(1, "Integration test not supported: " + testName);
    }
}
