/*
 * Integration test step that groups child steps; its detailed report writes each child's report on
 * a new line, in list order.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class IntegrationTestBlockStep extends IntegrationTestStep<IntegrationTestStatus> {

    /**
     * Stays null until setSteps is called after construction.
     */
    private List<BaseIntegrationTestStep> stepsList;

    public IntegrationTestBlockStep(IntegrationTestStepType integrationTestStepType, PromiseSupplier<IntegrationTestStatus> promiseSupplier, TestStepNameProvider testStepNameProvider, SCRATCHDuration timeOut) {
        super(integrationTestStepType, promiseSupplier, testStepNameProvider, timeOut);
    }

    @Override
    public void appendDetailedReport(ReportBuilder report, boolean includingDeviceLogs) {

        // While no steps are set, the detailed report adds nothing.
        if (stepsList == null) {
            return;
        }

        // Steps
        for (BaseIntegrationTestStep step : stepsList) {
            report.newLine();
            step.appendReport(report, includingDeviceLogs);
        }
    }

    public void setSteps(List<BaseIntegrationTestStep> stepsList) {
        this.stepsList = stepsList;
    }

}
