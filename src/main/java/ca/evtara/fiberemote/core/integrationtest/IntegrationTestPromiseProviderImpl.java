/*
 * Runs one integration test as a single promise chain that creates the test record through the
 * information reporter, runs the fixture steps, runs the teardown fixtures and then stores the
 * final result. Along the way it publishes status, progress and a text report through behavior
 * subjects. The constructor builds the steps block and the reporter, hooks up progress and
 * requests the record, but nothing runs until promise() is called. Failures at each stage become
 * resolved results, so later stages still run. markAsCancelled and a failed record creation both
 * change what the chain does through flags kept on the instance.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHTimeoutError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IntegrationTestPromiseProviderImpl implements IntegrationTestPromiseProvider {

    private final IntegrationTestLoggerService _integrationTestLoggerService;
    private final IntegrationTestInternalContext _context;
    private final SCRATCHSubscriptionManager _subscriptionManager;
    private final Logger _logger;
    private final IntegrationTestStepsBlock _stepsBlock;
    private final TestInformationReporter _informationReporter;
    private final SCRATCHPromise<String> _createTestRunPromise;
    private final String _testName;
    private final String _testRunId;
    private final SCRATCHDateProvider _dateProvider;
    /**
     * Starts at WAITING, becomes RUNNING in promise(), and takes the final result's status once
     * the chain succeeds.
     */
    private final SCRATCHBehaviorSubject<IntegrationTestStatus> status = SCRATCHObservables.behaviorSubject(IntegrationTestStatus.WAITING);
    private final SCRATCHBehaviorSubject<ProgressInfo> progressInfo = SCRATCHObservables.behaviorSubject(new ProgressInfoStaticValue(0.0));
    private final SCRATCHBehaviorSubject<String> textReport = SCRATCHObservables.behaviorSubject("");
    /**
     * Handed to the reporter factory while still empty; it is filled only when the teardown chain
     * is built in appendSingleTeardownPromise.
     */
    private final List<BaseIntegrationTestStep> _teardownTestSteps = new ArrayList<>();
    private final SCRATCHCapture<String> testIdCapture = new SCRATCHCapture<>();
    private final SCRATCHCapture<KompatInstant> startTime = new SCRATCHCapture<>();
    /**
     * Cleared when creating the test record fails, so reportTestResult returns its result without
     * the final database update.
     */
    private final AtomicBoolean _canUpdateTestInformation;
    /**
     * Set by markAsCancelled and read when the processTestBlock function runs, not when the chain
     * is built.
     */
    private boolean _isCancelled = false;
    /**
     * Holds the database test id while the test runs and is cleared again once the chain settles.
     */
    private final MutableString _currentTestId;

    IntegrationTestPromiseProviderImpl(IntegrationTestRepository integrationTestRepository,
                                       IntegrationTestLoggerService integrationTestLoggerService,
                                       IntegrationTestInternalContext context,
                                       String testName,
                                       String testRunId,
                                       int sequenceNumber,
                                       String sequenceTotal,
                                       FixturesBlock fixturesBlock,
                                       IntegrationTestStepsBlock.Factory stepsBlockFactory,
                                       TestInformationReporter.Factory informationReporterFactory,
                                       SCRATCHDateProvider dateProvider,
                                       MutableString currentTestId) {
        _canUpdateTestInformation = new AtomicBoolean(true);
        _integrationTestLoggerService = integrationTestLoggerService;
        _context = context;
        _subscriptionManager = context.currentTestScopeSubscriptionManager();
        _testName = testName;
        _testRunId = testRunId;
        _dateProvider = dateProvider;
        _logger = context.getLogger();
        _currentTestId = currentTestId;
        // Used to compute progress as finishedSteps / totalSteps; for example, 3 of 4 finished
        // gives 0.75, which is logged as 75.0%.
        int totalSteps = fixturesBlock.getFixtures().size();
        // The steps block gets a weak-reference wrapper around the context, not the context
        // itself.
        _stepsBlock = stepsBlockFactory.create(fixturesBlock.getFixtures(), _logger, new IntegrationTestInternalContextWeakReference(context, context.getLogger()));
        _informationReporter = informationReporterFactory.create(testName, testRunId, sequenceNumber, sequenceTotal, _stepsBlock.getSteps(), _teardownTestSteps, dateProvider, integrationTestRepository, _logger, _subscriptionManager);
        _context.setInformationReporter(_informationReporter);
        _stepsBlock.getFinishedStepsCount().subscribe(_subscriptionManager, finishedSteps -> {
            double progress = 0.0;
            // With no fixtures, progress stays at 0.0 instead of dividing zero by zero, which
            // would give NaN.
            if (totalSteps > 0) {
                progress = (double) finishedSteps / totalSteps;
            }
            _logger.i("Test progress incremented to %.01f%%", 100 * progress);
            progressInfo.notifyEventIfChanged(new ProgressInfoStaticValue(progress));
        });
        // The record is requested here at construction, and createTestExecutionPromise later
        // chains on this promise.
        _createTestRunPromise = _informationReporter.createTestInfo();
    }

    @Override
    public SCRATCHPromise<IntegrationTestResult> promise() {
        // The order matters: the reporter starts, the start time is captured, and the logger
        // service is attached, with its subscription added to the context's test-scope manager,
        // all before the chain is built.
        _informationReporter.startTest();
        startTime.set(_dateProvider.now());
        _context.currentTestScopeSubscriptionManager().add(_integrationTestLoggerService.attach());
        _logger.i("Starting test '%s'.", _testName);
        status.notifyEventIfChanged(IntegrationTestStatus.RUNNING);
        return createTestExecutionPromise();
    }

    private SCRATCHPromise<IntegrationTestResult> createTestExecutionPromise() {
        SCRATCHBehaviorSubject<IntegrationTestStatus> status = this.status;
        SCRATCHBehaviorSubject<ProgressInfo> progressInfo = this.progressInfo;
        SCRATCHBehaviorSubject<String> textReport = this.textReport;
        SCRATCHSubscriptionManager subscriptionManager = this._subscriptionManager;
        TestInformationReporter informationReporter = this._informationReporter;
        Logger logger = this._logger;
        MutableString currentTestId = this._currentTestId;
        AtomicBoolean canUpdateTestInformation = this._canUpdateTestInformation;
        _logger.i("Creating test information in database for test '%s' and run '%s'.", _testName, _testRunId);
        // Stages in order: record creation, capture of the id, the steps block, a reporter update
        // on either outcome, teardown, the final report, then publishing of the result. Each
        // onErrorReturn turns a rejection into an ERROR result, so teardown and reporting run even
        // after a failure. The subscription manager is cancelled and the current id is cleared
        // however the chain ends.
        return _createTestRunPromise
                .onErrorReturn(e -> {
                    // On a failed record creation, the flag is cleared and the chain is rejected
                    // with error code 1. The success stages are skipped, and the next
                    // onErrorReturn yields an ERROR result that still goes through teardown and
                    // reporting.
                    String report = String.format("Creating test information in database failed because of the following error: '%s'", e.getMessage());
                    canUpdateTestInformation.set(false);
                    logger.e("%s", report);
                    return SCRATCHPromise.rejected(new SCRATCHError(1, report));
                })
                .onSuccess(captureTestId())
                .onSuccess(currentTestId::setValue)
                .onSuccessReturn(processTestBlock())
                .onSettled(informationReporter::updateTestInfo)
                .onErrorReturn(convertRejectedPromiseToResolvedTestStatusError())
                .onSuccessReturn(processTeardown())
                .onErrorReturn(convertRejectedPromiseToResolvedTestStatusError())
                .onSuccessReturn(reportTestResult())
                .onSuccess(result -> {
                    logger.i("Test completed with status %s", result.status());
                    logger.i("%s", result.report());
                    // Progress is forced to 1.0 here, even if the steps block did not finish every
                    // step.
                    progressInfo.notifyEventIfChanged(new ProgressInfoStaticValue(1.0));
                    status.notifyEventIfChanged(result.status());
                    textReport.notifyEventIfChanged(result.report());
                })
                .onSettled(subscriptionManager::cancel)
                .onSettled(() -> currentTestId.setValue(""));
    }

    /**
     * Passes the new test id to the logger service, the local capture and the reporter, so that
     * later logs and reports refer to it.
     */
    private SCRATCHConsumer<String> captureTestId() {
        SCRATCHCapture<String> testIdCapture = this.testIdCapture;
        IntegrationTestLoggerService integrationTestLoggerService = this._integrationTestLoggerService;
        TestInformationReporter informationReporter = this._informationReporter;
        Logger logger = this._logger;
        return testId -> {
            integrationTestLoggerService.setTestId(testId);
            testIdCapture.set(testId);
            informationReporter.setTestId(testId);
            logger.i("Test information created successfully in database with id '%s'.", testId);
        };
    }

    /**
     * Runs the fixture steps starting from a resolved RUNNING status and maps the outcome to a
     * result. Each known error type becomes its own status, and any other error becomes ERROR. The
     * final onErrorReturn covers failures thrown inside the mapping handlers.
     */
    SCRATCHFunction<String, SCRATCHPromise<IntegrationTestResult>> processTestBlock() {
        IntegrationTestStepsBlock stepsBlock = this._stepsBlock;
        IntegrationTestLoggerService integrationTestLoggerService = this._integrationTestLoggerService;
        TestInformationReporter informationReporter = this._informationReporter;
        return ignore -> {
            SCRATCHPromise<IntegrationTestStatus> stepsPromise = SCRATCHPromise.resolved(IntegrationTestStatus.RUNNING);
            // The field is read directly rather than captured, so a cancel made before this
            // function runs turns the test into a rejected skip, which the mapping below then
            // makes SKIPPED.
            if (_isCancelled) {
                stepsPromise = stepsPromise.onSuccessReturn(status -> SCRATCHPromise.rejected(new ErrorIntegrationTestStepSkipped("Test skipped due to previous run failed in repeated sequence")));
            } else {
                stepsPromise = stepsBlock.getStepsPromise(stepsPromise, informationReporter);
            }
            return stepsPromise
                    .onErrorReturn(e -> {
                        if (e instanceof ErrorIntegrationTestValidationFailure) {
                            return SCRATCHPromise.resolved(IntegrationTestStatus.VALIDATION_FAILED);
                        } else if (e instanceof ErrorIntegrationTestSkippedNotSupported) {
                            return SCRATCHPromise.resolved(IntegrationTestStatus.SKIPPED_NOT_SUPPORTED);
                        } else if (e instanceof ErrorIntegrationTestStepSkipped) {
                            return SCRATCHPromise.resolved(IntegrationTestStatus.SKIPPED);
                        } else if (e instanceof SCRATCHTimeoutError) {
                            return SCRATCHPromise.resolved(IntegrationTestStatus.TIMEOUT);
                        } else {
                            return SCRATCHPromise.resolved(IntegrationTestStatus.ERROR);
                        }
                    })
                    .onSuccessReturn(status -> {
                        // A soft validation failure is reported the same as a hard one.
                        if (status == IntegrationTestStatus.VALIDATION_FAILED_SOFT) {
                            status = IntegrationTestStatus.VALIDATION_FAILED;
                        }
                        IntegrationTestResultImpl.Builder result = IntegrationTestResultImpl.builder().status(status);
                        if (status == IntegrationTestStatus.TIMEOUT) {
                            result.report("Integration test timed out.");
                        }
                        if (status == IntegrationTestStatus.SUCCESS) {
                            // Logging is flushed only on full success.
                            integrationTestLoggerService.flushLoggingForCurrentTest();
                        }
                        return SCRATCHPromise.<IntegrationTestResult>resolved(result.build());
                    })
                    .onErrorReturn(convertRejectedPromiseToResolvedTestStatusError());
        };
    }

    /**
     * Builds the final result from the reporter's text report and from the image comparisons of
     * all steps. It then stores that result in the database unless record creation failed earlier.
     * If the store fails, the status becomes ERROR and the failure message is appended to the
     * report.
     */
    private SCRATCHFunction<IntegrationTestResult, SCRATCHPromise<IntegrationTestResult>> reportTestResult() {
        IntegrationTestStepsBlock stepsBlock = this._stepsBlock;
        SCRATCHCapture<String> testIdCapture = this.testIdCapture;
        String testName = this._testName;
        String testRunId = this._testRunId;
        TestInformationReporter informationReporter = this._informationReporter;
        Logger logger = _logger;
        AtomicBoolean canUpdateTestInformation = this._canUpdateTestInformation;
        return result -> {
            informationReporter.endTest();
            // The reporter receives the raw report from the earlier stages, and its formatted text
            // replaces that report in theResult.
            String report = informationReporter.getTextReport(result.status(), result.report());
            List<ImageComparison> allImageComparisons = extractAllImageComparisons(stepsBlock.getSteps());
            IntegrationTestResult theResult = IntegrationTestResultImpl.builder(result).report(report).imageComparisons(allImageComparisons).build();
            if (!canUpdateTestInformation.get()) {
                return SCRATCHPromise.resolved(theResult);
            }
            logger.i("Updating final test information in database for test '%s', testId '%s' run '%s'.", testName, testIdCapture.get(), testRunId);
            return informationReporter.reportFinalTestInfo(result.status(), allImageComparisons, result.report())
                    .thenReturn(text -> {
                                logger.i("Test information updated successfully in database");
                                return SCRATCHPromise.resolved(theResult);
                            },
                            e -> {
                                // For example, a report of "x" and a store error "e" give "x\ne",
                                // which the reporter then formats with status ERROR.
                                String newReport = result.report() + "\n" + e.getMessage();
                                IntegrationTestStatus status = IntegrationTestStatus.ERROR;
                                newReport = informationReporter.getTextReport(status, newReport);
                                return SCRATCHPromise.resolved(IntegrationTestResultImpl.builder(theResult).status(status).report(newReport).build());
                            });
        };
    }

    /**
     * Turns any rejection into a resolved ERROR result whose report carries the error message. Any
     * status or report from earlier is dropped.
     */
    private SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<IntegrationTestResult>> convertRejectedPromiseToResolvedTestStatusError() {
        Logger logger = this._logger;
        return e -> {
            String report = String.format("An error occurred while executing tests: '%s'", e.getMessage());
            logger.e("%s", report);
            return SCRATCHPromise.resolved(IntegrationTestResultImpl.builder().status(IntegrationTestStatus.ERROR).report(report).build());
        };
    }

    /**
     * Runs every teardown step and then merges its status into the test result using
     * getHighestStatus. If the teardown promise itself rejects, the test result is replaced by a
     * new ERROR result.
     */
    private SCRATCHFunction<IntegrationTestResult, SCRATCHPromise<IntegrationTestResult>> processTeardown() {
        Logger logger = this._logger;
        return result -> executeAllTeardownSteps()
                .thenReturn(teardownStatus -> {
                            logger.i("TEARDOWN steps finished with status %s.", teardownStatus);
                            IntegrationTestStatus status = getHighestStatus(result.status(), teardownStatus);
                            IntegrationTestResultImpl.Builder theResult = IntegrationTestResultImpl.builder(result).status(status);
                            if (teardownStatus == IntegrationTestStatus.TIMEOUT) {
                                // A teardown timeout overwrites any report produced by the test
                                // steps.
                                theResult.report("Integration test teardown timed out");
                            }
                            return SCRATCHPromise.resolved(theResult.build());
                        },
                        e -> {
                            String report = String.format("Integration test teardown failed: %s", e.getMessage());
                            logger.e("%s", report);
                            return SCRATCHPromise.resolved(IntegrationTestResultImpl.builder().status(IntegrationTestStatus.ERROR).report(report).build());
                        });
    }

    /**
     * Gathers comparisons only from then-steps whose result is non-null, keeping step order, and
     * returns them as a read-only list.
     */
    private static List<ImageComparison> extractAllImageComparisons(List<BaseIntegrationTestStep> testSteps) {
        List<ImageComparison> imageComparisons = new ArrayList<>();
        for (BaseIntegrationTestStep step : testSteps) {
            if (step instanceof IntegrationTestThenStep) {
                IntegrationTestThenStep thenStep = (IntegrationTestThenStep) step;
                if (thenStep.getResult() != null) {
                    imageComparisons.addAll(thenStep.getResult().imageComparisons());
                }
            }
        }
        return Collections.unmodifiableList(imageComparisons);
    }

    private SCRATCHPromise<IntegrationTestStatus> executeAllTeardownSteps() {
        this._logger.i("Starting TEARDOWN steps.");
        // The chain starts from SUCCESS, so with no teardown fixtures the teardown status is
        // SUCCESS.
        SCRATCHPromise<IntegrationTestStatus> firstPromise = SCRATCHObservables.just(IntegrationTestStatus.SUCCESS).convert(SCRATCHPromise.fromFirst());
        for (IntegrationTestTeardownFixture fixture : _context.getTeardownFixtures()) {
            firstPromise = appendSingleTeardownPromise(firstPromise, fixture);
        }
        return firstPromise;
    }

    /**
     * Creates the step when the chain is built and records it for the reporter. The step runs only
     * after the previous teardown step resolves. Step errors never reject the chain: they become
     * ERROR, or TIMEOUT for a timeout, merged with the running status, so the following teardown
     * steps still run.
     */
    private SCRATCHPromise<IntegrationTestStatus> appendSingleTeardownPromise(SCRATCHPromise<IntegrationTestStatus> existingPromise, IntegrationTestTeardownFixture fixture) {
        IntegrationTestInternalContext context = new IntegrationTestInternalContextWeakReference(_context, _context.getLogger());
        Logger logger = _logger;
        BaseIntegrationTestStep step = fixture.createTestStep(context);
        _teardownTestSteps.add(step);
        return existingPromise.onSuccessReturn(status -> {
            logger.i("Starting %s step '%s'.", step.getStepType(), step.getStepName());
            return step.promise()
                    .convert(SCRATCHPromise.fromFirst(context.currentTestScopeSubscriptionManager()))
                    .thenReturn(result -> {
                                logger.i("Completed %s step '%s'.", step.getStepType(), step.getStepName());
                                return SCRATCHPromise.resolved(status);
                            },
                            error -> {
                                logger.i("An error occurred while executing %s step %s : %s.", step.getStepType(), step.getStepName(), error.getMessage());
                                IntegrationTestStatus thenStatus = IntegrationTestStatus.ERROR;
                                if (error instanceof SCRATCHTimeoutError) {
                                    thenStatus = IntegrationTestStatus.TIMEOUT;
                                }
                                IntegrationTestStatus currentStatus = getHighestStatus(thenStatus, status);
                                return SCRATCHPromise.resolved(currentStatus);
                            });
        });
    }

    /**
     * Returns the status that comes later in IntegrationTestStatus's declaration order, and
     * newStatus on a tie, so the result depends on that enum's order.
     */
    private static IntegrationTestStatus getHighestStatus(IntegrationTestStatus currentStatus, IntegrationTestStatus newStatus) {
        if (currentStatus.ordinal() > newStatus.ordinal()) {
            return currentStatus;
        }
        return newStatus;
    }

    @Override
    public SCRATCHObservable<ProgressInfo> getProgressInfo() {
        return progressInfo;
    }

    @Override
    public SCRATCHObservable<IntegrationTestStatus> getStatus() {
        return status;
    }

    @Override
    public SCRATCHObservable<String> getTextReport() {
        return this.textReport;
    }

    /**
     * Takes effect only if set before this test's processTestBlock function runs.
     */
    @Override
    public void markAsCancelled() {
        this._isCancelled = true;
    }

}
