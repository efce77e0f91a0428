/*
 * Carries out one integration test run from start to finish. It activates the component
 * registrations, hides any sticky toast and asks the repository for a new run id. It then takes
 * the first emitted test list, shuffles a copy if asked, and chains each test strictly after the
 * previous one. After every test the run record gets a RUNNING progress update, and the status
 * merged so far by mergeStatus is passed down the chain. The final status is written at full
 * progress, a sticky toast reports completion or failure, and the activated components are
 * cancelled when the chain settles.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IntegrationTestRunImpl implements IntegrationTestRun {

    /**
     * Set once a test fails under stopAtFailure, after which each later test is marked cancelled
     * before its promise is requested; nothing in this class resets it.
     */
    private boolean skipRemainingTests = false;
    private final IntegrationTestRepository integrationTestRepository;
    private final Toaster toaster;
    private final IntegrationTestLoggerService integrationTestLoggerService;
    private final DateProvider dateProvider;
    /**
     * Shared with the factory; passing tests remove their ids, so what remains after the run is
     * the failed and incomplete tests.
     */
    protected final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
    private final MutableString latestRunId;
    private final MutableString currentTestId;
    /**
     * Only its first emission is used, and only after the run id is known.
     */
    private final SCRATCHObservable<List<RunnableIntegrationTest>> tests;
    private final String runName;
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations;
    private final boolean stopAtFailure;
    private final boolean runInRandomOrder;

    IntegrationTestRunImpl(IntegrationTestRepository integrationTestRepository, Toaster toaster, IntegrationTestLoggerService integrationTestLoggerService, DateProvider dateProvider, MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds, MutableString latestRunId, MutableString currentTestId, SCRATCHObservable<List<RunnableIntegrationTest>> tests, String runName, IntegrationTestComponentRegistrations integrationTestComponentRegistrations, boolean stopAtFailure, boolean runInRandomOrder) {
        this.integrationTestRepository = integrationTestRepository;
        this.toaster = toaster;
        this.integrationTestLoggerService = integrationTestLoggerService;
        this.dateProvider = dateProvider;
        this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        this.latestRunId = latestRunId;
        this.currentTestId = currentTestId;
        this.tests = tests;
        this.runName = runName;
        this.integrationTestComponentRegistrations = integrationTestComponentRegistrations;
        this.stopAtFailure = stopAtFailure;
        this.runInRandomOrder = runInRandomOrder;
    }

    @Override
    public SCRATCHPromise<IntegrationTestStatus> createTestRunExecutionPromise(final SCRATCHSubscriptionManager subscriptionManager) {
        // This instant is used for the run record; the completion toast measures its duration on
        // the system clock.
        final KompatInstant testStartDate = dateProvider.now();
        // Holds the handle returned by activate() so onSettled can cancel it after either success
        // or failure.
        final SCRATCHCapture<SCRATCHCancelable> integrationTestComponents = new SCRATCHCapture<SCRATCHCancelable>();

        // Starting from an already resolved promise places activation in the same chain whose
        // onSettled cancels it.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
                .onSuccess(new SCRATCHConsumer<SCRATCHNoContent>() {
                    @Override
                    public void accept(SCRATCHNoContent nothing) {
                        integrationTestComponents.set(integrationTestComponentRegistrations.activate());
                        toaster.hideStickyToast();
                    }
                })
                .onSuccessReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<String>>() {
                    @Override
                    public SCRATCHPromise<String> apply(SCRATCHNoContent input) {
                        // Resolves to the run id that every later step and each test provider
                        // receive.
                        return integrationTestRepository.createTestRun(runName, testStartDate, subscriptionManager);
                    }
                })
                .onSuccessReturn(new SCRATCHFunction<String, SCRATCHPromise<IntegrationTestStatus>>() {
                    @Override
                    public SCRATCHPromise<IntegrationTestStatus> apply(final String runId) {
                        // Published before any test runs, so the in-progress dialog shows this
                        // run's id.
                        latestRunId.setValue(runId);
                        return tests
                                .convert(SCRATCHPromise.<List<RunnableIntegrationTest>>fromFirst())
                                .onSuccessReturn(new SCRATCHFunction<List<RunnableIntegrationTest>, SCRATCHPromise<IntegrationTestStatus>>() {
                                    @Override
                                    public SCRATCHPromise<IntegrationTestStatus> apply(List<RunnableIntegrationTest> input) {
                                        List<RunnableIntegrationTest> randomizedTests;
                                        if (runInRandomOrder) {
                                            // Shuffles a copy, so the emitted list keeps its
                                            // original order.
                                            randomizedTests = new ArrayList<RunnableIntegrationTest>(input);
                                            Collections.shuffle(randomizedTests);
                                        } else {
                                            randomizedTests = input;
                                        }

                                        // A fresh map for each run, shared by every test of that
                                        // run.
                                        ConcurrentHashMap<String, Object> integrationTestContext = new ConcurrentHashMap<String, Object>();
                                        // SKIPPED is the lowest rank in mergeStatus, so the first
                                        // test's result decides, e.g. SKIPPED then SUCCESS gives
                                        // SUCCESS; with an empty list the run resolves to SKIPPED.
                                        SCRATCHPromise<IntegrationTestStatus> chainedPromises = SCRATCHPromise.resolved(IntegrationTestStatus.SKIPPED);
                                        for (int i = 0; i < randomizedTests.size(); i++) {
                                            RunnableIntegrationTest runnableTest = randomizedTests.get(i);
                                            // Each test gets its own subscription manager,
                                            // registered with the caller's manager.
                                            final SCRATCHSubscriptionManagerAutoCleanup testSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
                                            subscriptionManager.add(testSubscriptionManager);
                                            // Providers are created for all tests up front, but a
                                            // test's promise is requested only when its step in
                                            // the chain runs; i is the test's position in run
                                            // order.
                                            IntegrationTestPromiseProvider executionPromiseProvider = runnableTest.createExecutionPromiseProvider(runId, i, integrationTestRepository, integrationTestLoggerService, dateProvider, testSubscriptionManager, integrationTestContext, currentTestId);
                                            // Each test waits for the previous test and its
                                            // progress update, so tests run one at a time;
                                            // progress after test i is (i + 1) / size, e.g. with 4
                                            // tests 0.25, 0.5, 0.75, then 1.0.
                                            chainedPromises = chainedPromises
                                                    .onSuccessReturn(createIntegrationTestExecutionPromise(runnableTest, executionPromiseProvider))
                                                    .onSuccessReturn(updateTestRunStatus(runId, ((double) i + 1.0) / (double) randomizedTests.size()));
                                        }
                                        return chainedPromises;
                                    }
                                })
                                .onSuccess(new SCRATCHConsumer<IntegrationTestStatus>() {
                                    @Override
                                    public void accept(IntegrationTestStatus finalStatus) {
                                        // Replaces the last RUNNING update with the merged final
                                        // status at full progress; this write's promise is not
                                        // awaited.
                                        integrationTestRepository.updateTestRunStatus(runId, finalStatus, 1.0);
                                    }
                                });
                    }
                })
                .onSuccess(new ToastTestRunCompleted(toaster, KompatClock.System.INSTANCE.now()))
                .onError(new ToastTestRunCreationError(toaster))
                .onSettled(() -> integrationTestComponents.get().cancel());
    }

    /**
     * Builds the chain step for one test: it takes the status merged so far, runs the test,
     * updates the shared id set and the stop flag, and passes on the merged status.
     */
    protected SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>> createIntegrationTestExecutionPromise(final RunnableIntegrationTest runnableIntegrationTest, final IntegrationTestPromiseProvider executionPromiseProvider) {
        return new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(final IntegrationTestStatus previousStatus) {
                // Checked only when this step runs, after every earlier test has finished, so a
                // failure in any earlier test is seen here.
                if (skipRemainingTests) {
                    executionPromiseProvider.markAsCancelled();
                }
                // The promise is requested even after markAsCancelled, so this step and its
                // progress update still run.
                return executionPromiseProvider
                        .promise()
                        .onSuccessReturn(new SCRATCHFunction<IntegrationTestResult, SCRATCHPromise<IntegrationTestStatus>>() {
                            @Override
                            public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestResult input) {
                                // Under stopAtFailure a failing test keeps its id in the set and
                                // stops later tests; otherwise a failure only keeps its id.
                                if (input.status().isFailure() && stopAtFailure) {
                                    skipRemainingTests = true;
                                } else if (input.status() == IntegrationTestStatus.SUCCESS || input.status() == IntegrationTestStatus.SKIPPED_NOT_SUPPORTED) {
                                    latestRunFailureAndIncompleteTestIds.remove(runnableIntegrationTest.uniqueId());
                                }
                                return SCRATCHPromise.resolved(mergeStatus(previousStatus, input.status()));
                            }
                        });
            }
        };
    }

    /**
     * Step that records RUNNING with the given progress and then forwards the incoming status
     * unchanged, so the merged status survives the write.
     */
    private SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>> updateTestRunStatus(final String runId, final double percentComplete) {
        return new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
            @Override
            public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestStatus previousStatus) {
                return integrationTestRepository
                        .updateTestRunStatus(runId, IntegrationTestStatus.RUNNING, percentComplete)
                        .map(Mappers.asStaticValue(previousStatus));
            }
        };
    }

    /**
     * Folds two statuses by rank: CRASHED, then ERROR (which also absorbs both VALIDATION_FAILED
     * kinds), TIMEOUT, SUCCESS, STATS_RESULTS, and last SKIPPED (which absorbs
     * SKIPPED_NOT_SUPPORTED); e.g. SUCCESS then TIMEOUT gives TIMEOUT, and a later SUCCESS keeps
     * TIMEOUT.
     */
    private IntegrationTestStatus mergeStatus(IntegrationTestStatus previousStatus, IntegrationTestStatus resultStatus) {
        if (
                previousStatus == IntegrationTestStatus.CRASHED ||
                        resultStatus == IntegrationTestStatus.CRASHED
        ) {
            return IntegrationTestStatus.CRASHED;
        } else if (
                previousStatus == IntegrationTestStatus.ERROR ||
                        previousStatus == IntegrationTestStatus.VALIDATION_FAILED ||
                        previousStatus == IntegrationTestStatus.VALIDATION_FAILED_SOFT ||
                        resultStatus == IntegrationTestStatus.ERROR ||
                        resultStatus == IntegrationTestStatus.VALIDATION_FAILED ||
                        resultStatus == IntegrationTestStatus.VALIDATION_FAILED_SOFT

        ) {
            // Soft validation failures also map to ERROR, so a single one makes the whole run read
            // as ERROR.
            return IntegrationTestStatus.ERROR;
        } else if (
                previousStatus == IntegrationTestStatus.TIMEOUT ||
                        resultStatus == IntegrationTestStatus.TIMEOUT
        ) {
            return IntegrationTestStatus.TIMEOUT;
        } else if (
                previousStatus == IntegrationTestStatus.SUCCESS ||
                        resultStatus == IntegrationTestStatus.SUCCESS
        ) {
            // One success outranks any number of stats or skipped results, e.g. SKIPPED, SUCCESS,
            // SKIPPED stays SUCCESS.
            return IntegrationTestStatus.SUCCESS;
        } else if (
                previousStatus == IntegrationTestStatus.STATS_RESULTS ||
                        resultStatus == IntegrationTestStatus.STATS_RESULTS
        ) {
            return IntegrationTestStatus.STATS_RESULTS;
        } else if (
                previousStatus == IntegrationTestStatus.SKIPPED ||
                        resultStatus == IntegrationTestStatus.SKIPPED ||
                        previousStatus == IntegrationTestStatus.SKIPPED_NOT_SUPPORTED ||
                        resultStatus == IntegrationTestStatus.SKIPPED_NOT_SUPPORTED
        ) {
            return IntegrationTestStatus.SKIPPED;
        } else {
            // Reached when neither status is listed above, e.g. RUNNING with RUNNING; the
            // exception reports only previousStatus.
            throw new UnexpectedEnumValueException(previousStatus);
        }
    }

    /**
     * Error handler at the end of the run chain; it shows a sticky toast whose Close button hides
     * it.
     */
    private static class ToastTestRunCreationError implements SCRATCHConsumer<SCRATCHOperationError> {
        private final Toaster toaster;

        private ToastTestRunCreationError(Toaster toaster) {
            this.toaster = toaster;
        }

        @Override
        public void accept(SCRATCHOperationError scratchOperationError) {
            MetaButtonImpl closeButton = new MetaButtonImpl();
            closeButton.setText("Close");
            closeButton.setImage(MetaButton.Image.TOAST_CLOSE);
            closeButton.setExecuteCallback(button -> toaster.hideStickyToast());
            StringToastImpl resultsToast = new StringToastImpl("Creating test run in database failed.", Toast.Style.STICKY, closeButton);
            toaster.make(resultsToast);
        }
    }

    /**
     * Success handler for the whole chain; its start instant is taken when
     * createTestRunExecutionPromise builds the chain, before the run record is created.
     */
    private static class ToastTestRunCompleted implements SCRATCHConsumer<IntegrationTestStatus> {
        private final Toaster toaster;
        private final KompatInstant startDate;

        private ToastTestRunCompleted(Toaster toaster, KompatInstant startDate) {
            this.toaster = toaster;
            this.startDate = startDate;
        }

        @Override
        public void accept(IntegrationTestStatus finalStatus) {
            MetaButtonImpl closeButton = new MetaButtonImpl();
            closeButton.setText("Close");
            closeButton.setImage(MetaButton.Image.TOAST_CLOSE);
            closeButton.setExecuteCallback(button -> toaster.hideStickyToast());
            // Whole seconds between the start instant and the current time, both from the system
            // clock.
            StringToastImpl resultsToast = new StringToastImpl(String.format("Test run completed in %s", DateFormatterUtils.duration(SCRATCHDateUtils.secondsBetweenDates(startDate, KompatClock.System.INSTANCE.now()))), Toast.Style.STICKY, closeButton);
            toaster.make(resultsToast);
        }
    }

}
