/*
 * Base class for one executable test step that tracks its own outcome. promise() marks the step
 * RUNNING and runs the subclass's internalPromise under the step timeout, taking the first value
 * as the status. On error it records SKIPPED, SKIPPED_NOT_SUPPORTED, TIMEOUT or ERROR and stores
 * the error. status and appendReport read that stored state later to write one report line per
 * step, with details for any step that did not succeed. The state lives in atomic references, so
 * the promise callbacks can update it outside the call to promise().
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHTimeoutError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseIntegrationTestStep {

    /**
     * Produces a promise for a given step.
     */
    @FunctionalInterface
    public interface PromiseSupplier<T> {
        SCRATCHPromise<T> getForStep(BaseIntegrationTestStep step);
    }

    /**
     * Stays pending until promise() or setExecutionStatus is called.
     */
    private final AtomicReference<SCRATCHStateData<IntegrationTestStatus>> executionState;
    private final AtomicReference<SCRATCHOperationError> error;
    private final IntegrationTestStepType stepType;
    /**
     * Held weakly, so the step does not keep its name provider alive; the name becomes empty once
     * the provider is collected.
     */
    private final SCRATCHWeakReference<TestStepNameProvider> weakStepNameProvider;
    private final SCRATCHDuration timeout;

    public BaseIntegrationTestStep(IntegrationTestStepType stepType, TestStepNameProvider testStepNameProvider, SCRATCHDuration timeout) {
        // The timeout must be above zero milliseconds; zero fails this check.
        Validate.isTrue(timeout.toMillis() > 0);
        executionState = new AtomicReference<>(SCRATCHStateData.<IntegrationTestStatus>createPending());
        error = new AtomicReference<>();
        this.stepType = stepType;
        this.weakStepNameProvider = new SCRATCHWeakReference<>(testStepNameProvider);
        this.timeout = timeout;
    }

    public void setExecutionStatus(IntegrationTestStatus status) {
        executionState.set(SCRATCHStateData.createSuccess(status));
    }

    public SCRATCHPromise<IntegrationTestStatus> promise() {
        executionState.set(SCRATCHStateData.createSuccess(IntegrationTestStatus.RUNNING));

        // Local copies let the callbacks capture only the references, not the step itself.
        final AtomicReference<SCRATCHStateData<IntegrationTestStatus>> executionState = this.executionState;
        final AtomicReference<SCRATCHOperationError> error = this.error;
        final boolean isRequirement = this.stepType == IntegrationTestStepType.REQUIREMENT;

        return internalPromise()
                .timeout(getTimeout(), this.getClass().getName())
                .convert(SCRATCHPromise.<IntegrationTestStatus>fromFirst())
                .onSuccess(status -> executionState.set(SCRATCHStateData.createSuccess(status)))
                .onErrorReturn(e -> {
                    // Checked in order: the two skip error types, then timeout, and anything else
                    // becomes ERROR. For a requirement step, the recorded status keeps this
                    // classification; only the error passed on is replaced.
                    if (e instanceof ErrorIntegrationTestStepSkipped) {
                        executionState.set(SCRATCHStateData.<IntegrationTestStatus>createSuccess(IntegrationTestStatus.SKIPPED));
                    } else if (e instanceof ErrorIntegrationTestSkippedNotSupported) {
                        executionState.set(SCRATCHStateData.<IntegrationTestStatus>createSuccess(IntegrationTestStatus.SKIPPED_NOT_SUPPORTED));
                    } else if (e instanceof SCRATCHTimeoutError) {
                        executionState.set(SCRATCHStateData.<IntegrationTestStatus>createSuccess(IntegrationTestStatus.TIMEOUT));
                    } else {
                        executionState.set(SCRATCHStateData.<IntegrationTestStatus>createSuccess(IntegrationTestStatus.ERROR));
                    }
                    error.set(e);
                    // Failed requirements skip the test instead of failing it
                    return SCRATCHPromise.rejected(isRequirement ? new ErrorIntegrationTestSkippedNotSupported() : e);
                });
    }

    public String getStepName() {
        final TestStepNameProvider testStepNameProvider = weakStepNameProvider.get();
        // Returns an empty name once the weakly held provider is gone.
        return testStepNameProvider != null ? testStepNameProvider.testStepName() : "";
    }

    protected abstract SCRATCHPromise<IntegrationTestStatus> internalPromise();

    public IntegrationTestStatus status(boolean skipAsPending) {
        SCRATCHStateData<IntegrationTestStatus> stateData = executionState.get();
        if (stateData.isPending()) {
            // A step that never started reads as READY, or as SKIPPED when skipAsPending is true.
            return skipAsPending ? IntegrationTestStatus.SKIPPED : IntegrationTestStatus.READY;
        } else {
            return stateData.getData();
        }
    }

    public void appendReport(ReportBuilder reportBuilder, boolean skipAsPending) {
        IntegrationTestStatus status = status(skipAsPending);
        // Soft validation failures appear in the report exactly like hard ones.
        if (status == IntegrationTestStatus.VALIDATION_FAILED_SOFT) {
            status = IntegrationTestStatus.VALIDATION_FAILED;
        }

        // Writes, for example, "[TIMEOUT] WHEN: play asset"; only steps that did not succeed get
        // an indented detail line.
        reportBuilder.append(String.format("[%s] %s: %s", status, getStepType().name(), getStepName()));
        if (status != IntegrationTestStatus.SUCCESS) {
            reportBuilder.indent();
            // A stored error takes priority, and the detailed report is written only when there is
            // no error.
            if (getError() != null) {
                reportBuilder.newLine();
                reportBuilder.append(String.format("Reason: %s", errorToString(getError())));
            } else {
                appendDetailedReport(reportBuilder, skipAsPending);
            }
            reportBuilder.unindent();
        }
    }

    private String errorToString(SCRATCHOperationError error) {
        // Uses the error's message, or falls back to toString when the message is blank.
        String errorMsg = error.getMessage();

        if (SCRATCHStringUtils.isNotBlank(errorMsg)) {
            return errorMsg;
        }

        return error.toString();
    }

    public SCRATCHOperationError getError() {
        return error.get();
    }

    /**
     * Does nothing by default.
     */
    public void appendDetailedReport(ReportBuilder reportBuilder, boolean skipAsPending) {
        // to be overridden by implementers if needed.
    }

    public IntegrationTestStepType getStepType() {
        return stepType;
    }

    public SCRATCHDuration getTimeout() {
        return timeout;
    }

    @FunctionalInterface
    public interface TestStepNameProvider {
        String testStepName();
    }
}
