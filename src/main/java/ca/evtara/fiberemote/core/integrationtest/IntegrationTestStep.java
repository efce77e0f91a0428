/*
 * A generic test step whose work is a promise from a supplier. Any successful value, whatever its
 * type T, is turned into the SUCCESS status.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Defines a test step for set up, when, or then.
 */
public class IntegrationTestStep<T> extends BaseIntegrationTestStep {
    /**
     * Package-visible so that subclasses such as the THEN step can request their own typed
     * promise.
     */
    final PromiseSupplier<T> promiseSupplier;

    public IntegrationTestStep(IntegrationTestStepType stepType, PromiseSupplier<T> promiseSupplier, TestStepNameProvider testStepNameProvider, SCRATCHDuration shouldStartInDuration) {
        super(stepType, testStepNameProvider, shouldStartInDuration);
        this.promiseSupplier = promiseSupplier;
    }

    @Override
    protected SCRATCHPromise<IntegrationTestStatus> internalPromise() {
        return promiseSupplier.getForStep(this).onSuccessReturn(object -> {
            return SCRATCHPromise.resolved(IntegrationTestStatus.SUCCESS);
        });
    }
}
