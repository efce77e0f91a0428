/*
 * Runs a list of test steps one after another as a single promise chain. Each step is appended to
 * run after the previous promise succeeds. It is marked RUNNING and announced to the reporter
 * before and after it runs, and its status is merged with the status so far by keeping the higher
 * ordinal. Each run of consecutive THEN steps is followed by a check that rejects the chain when
 * the merged status is VALIDATION_FAILED.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestFixture;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseTransformer;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestStepsBlockImpl implements IntegrationTestStepsBlock {
    /**
     * Starts at 0 and goes up by one each time a step's promise succeeds. Failed steps are not
     * counted, so the value can stay below the number of steps.
     */
    private final SCRATCHBehaviorSubject<Integer> finishedStepsCount = SCRATCHObservables.behaviorSubject(0);
    private final List<BaseIntegrationTestStep> stepsList;
    private final Logger logger;

    public IntegrationTestStepsBlockImpl(List<BaseIntegrationTestStep> stepsList,
                                         Logger logger) {
        this.stepsList = stepsList;
        this.logger = logger;
    }

    @Override
    public SCRATCHPromise<IntegrationTestStatus> getStepsPromise(SCRATCHPromise<IntegrationTestStatus> initialPromise,
                                                                 final TestInformationReporter testReporter) {
        SCRATCHPromise<IntegrationTestStatus> chainPromise = initialPromise;

        // Set after a THEN step and cleared once the check is inserted. For GIVEN, WHEN, THEN,
        // THEN, TEARDOWN, the check goes between the second THEN and TEARDOWN, so both THEN
        // results are merged before it runs.
        boolean verificationPending = false;

        for (BaseIntegrationTestStep integrationTestStep : stepsList) {
            if (integrationTestStep instanceof IntegrationTestThenStep) {
                // We have to wait to have all THEN steps, then block the chain to put a final verification step
                verificationPending = true;
            } else {
                if (verificationPending) {
                    // The check is placed before the first non-THEN step that follows a THEN
                    // group, so later steps build on a chain that is rejected if validation
                    // failed.
                    chainPromise = chainPromise.composePromise(rejectPromiseIfValidationFailed());
                    verificationPending = false;
                }
            }
            // Attaches a logger naming this step to the chain's failures. The returned chain is
            // what the next step builds on.
            chainPromise = createSingleFixturePromise(chainPromise, integrationTestStep, testReporter).onError(logStepExecutionError(integrationTestStep));
        }

        // Covers a block that ends with THEN steps, where no later step would have inserted the
        // check.
        if (verificationPending) {
            chainPromise = chainPromise.composePromise(rejectPromiseIfValidationFailed());
        }

        return chainPromise;
    }

    /**
     * Appends one step to the chain. Once the previous promise succeeds, the step is marked
     * RUNNING and the reporter is refreshed. The step then runs whether or not that refresh
     * settled successfully, and the reporter is refreshed again after the step settles.
     */
    private SCRATCHPromise<IntegrationTestStatus> createSingleFixturePromise(SCRATCHPromise<IntegrationTestStatus> previousPromise,
                                                                            final BaseIntegrationTestStep integrationTestStep,
                                                                            final TestInformationReporter testReporter) {
        SCRATCHPromise<IntegrationTestStatus> result = previousPromise.onSuccessReturn(new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(final IntegrationTestStatus previousPromise) {
                logger.i("Starting %s step '%s'.", integrationTestStep.getStepType(), integrationTestStep.getStepName());
                integrationTestStep.setExecutionStatus(IntegrationTestStatus.RUNNING);
                // The parameter named previousPromise holds the status accumulated so far, which
                // createStepPromise compares with the step's own status.
                return testReporter.updateTestInfo()
                        .onSettledReturn(() -> createStepPromise(integrationTestStep, previousPromise))
                        .onSettled(() -> testReporter.updateTestInfo());
            }
        });

        return result;
    }

    /**
     * Runs the step and resolves with the higher-ordinal status of the two. For example, a
     * previous VALIDATION_FAILED_SOFT (6) and a step SUCCESS (3) give VALIDATION_FAILED_SOFT.
     * Errors are only logged here.
     */
    private SCRATCHPromise<IntegrationTestStatus> createStepPromise(final BaseIntegrationTestStep integrationTestStep, final IntegrationTestStatus previousStatus) {
        return integrationTestStep.promise().onSuccessReturn(new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestStatus output) {
                logger.i("Completed %s step '%s' with status %s.", integrationTestStep.getStepType(), integrationTestStep.getStepName(), output);
                finishedStepsCount.notifyEvent(finishedStepsCount.getLastResult() + 1);
                return SCRATCHPromise.resolved(output.ordinal() > previousStatus.ordinal() ? output : previousStatus);
            }
        }).onError(new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError operationError) {
                logger.i("Completed %s step '%s' with error: %s", integrationTestStep.getStepType(), integrationTestStep.getStepName(), operationError);
            }
        });
    }

    /**
     * Builds a consumer that logs a step failure with the step's name. A null step fails
     * validation when the chain is built, not when an error occurs.
     */
    private SCRATCHConsumer<SCRATCHOperationError> logStepExecutionError(final BaseIntegrationTestStep currentStep) {
        Validate.notNull(currentStep);
        SCRATCHConsumer<SCRATCHOperationError> uncaughtExceptionHandler = new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError operationError) {
                logger.i("An error occurred while executing %s: %s.", currentStep.getStepName(), operationError.getMessage());
            }
        };

        return uncaughtExceptionHandler;
    }

    /**
     * Only the exact VALIDATION_FAILED status becomes a rejection with
     * ErrorIntegrationTestValidationFailure. Other statuses, including VALIDATION_FAILED_SOFT,
     * ERROR or TIMEOUT, pass through resolved.
     */
    private SCRATCHPromiseTransformer<IntegrationTestStatus, IntegrationTestStatus> rejectPromiseIfValidationFailed() {
        return new SCRATCHPromiseTransformer<IntegrationTestStatus, IntegrationTestStatus>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(SCRATCHPromise<IntegrationTestStatus> promise) {
                return promise.onSuccessReturn(new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
                    @Override
                    public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestStatus integrationTestStatus) {
                        if (integrationTestStatus == IntegrationTestStatus.VALIDATION_FAILED) {
                            return SCRATCHPromise.rejected(new ErrorIntegrationTestValidationFailure());
                        }
                        return SCRATCHPromise.resolved(integrationTestStatus);
                    }
                });
            }
        };
    }

    @Override
    public SCRATCHObservable<Integer> getFinishedStepsCount() {
        return finishedStepsCount;
    }

    @Override
    public List<BaseIntegrationTestStep> getSteps() {
        // Returns the same list the block chains, so a caller's changes to it affect later calls
        // to getStepsPromise.
        return stepsList;
    }

    /**
     * Creates one step per fixture, in fixture order, so the chain runs the steps in the order of
     * the fixture list.
     */
    public static class Factory implements IntegrationTestStepsBlock.Factory {
        @Override
        public IntegrationTestStepsBlock create(List<IntegrationTestFixture> fixtures, Logger logger, IntegrationTestInternalContext context) {
            List<BaseIntegrationTestStep> integrationTestSteps = new ArrayList<>();

            for (IntegrationTestFixture fixture : fixtures) {
                integrationTestSteps.add(fixture.createTestStep(context));
            }

            return new IntegrationTestStepsBlockImpl(integrationTestSteps, logger);
        }
    }
}
