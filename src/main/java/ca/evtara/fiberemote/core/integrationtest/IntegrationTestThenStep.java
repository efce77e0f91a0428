/*
 * A THEN step whose promise yields a test result rather than a plain value. The result is kept,
 * and its status becomes the step's status instead of a fixed SUCCESS. Its report is added to the
 * detailed report once available.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class IntegrationTestThenStep extends IntegrationTestStep<IntegrationTestResult> {

    /**
     * Null until the supplied promise succeeds. Both getResult and appendDetailedReport depend on
     * it being set.
     */
    private IntegrationTestResult stepResult;

    public IntegrationTestThenStep(
            BaseIntegrationTestStep.PromiseSupplier<IntegrationTestResult> promiseSupplier,
            BaseIntegrationTestStep.TestStepNameProvider testStepNameProvider,
            SCRATCHDuration shouldStartInDuration) {
        super(IntegrationTestStepType.THEN, promiseSupplier, testStepNameProvider, shouldStartInDuration);
    }

    @Override
    protected SCRATCHPromise<IntegrationTestStatus> internalPromise() {

        return promiseSupplier.getForStep(this).onSuccessReturn(new SCRATCHFunction<IntegrationTestResult, SCRATCHPromise<IntegrationTestStatus>>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestResult integrationTestResult) {
                stepResult = integrationTestResult;
                return SCRATCHPromise.resolved(stepResult.status());
            }
        });
    }

    @Override
    public void appendDetailedReport(ReportBuilder builder, boolean executed) {
        // Nothing is appended for a step that has no result, such as one that failed or never ran.
        // Otherwise the report is nested one indent level under a heading.
        if (stepResult != null) {
            builder.newLine();
            builder.append("Validation report:");
            builder.indent();
            builder.appendReport(stepResult.report());
            builder.unindent();
        }
    }

    public IntegrationTestResult getResult() {
        return stepResult;
    }
}
