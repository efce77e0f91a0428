/*
 * Collects one test's timing, id and steps, and writes them to an IntegrationTestRepository, first
 * as a new record and then as updates. startTest and endTest stamp times from the date provider,
 * and setTestId stores the id. Each progress or final report builds its text with getTextReport
 * and queues a repository write behind the previous one. A write rejects with a prefixed error
 * unless startTest and setTestId ran before the send was requested; endTime may still be null.
 * Repository work is tied to a private subscription manager that is added to the one given to the
 * constructor.
 */
package ca.evtara.fiberemote.core.integrationtest.report;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestStep;
import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestInformationReporterImpl implements TestInformationReporter
{
    private final String testName;
    private final String testRunId;
    private final int testIndex;
    private final String uniqueId;
    private final List<BaseIntegrationTestStep> testSteps;
    private final List<BaseIntegrationTestStep> teardownSteps;
    private final IntegrationTestRepository integrationTestRepository;
    private final SCRATCHDateProvider dateProvider;
    private final Logger logger;

    private KompatInstant startTime;
    private KompatInstant endTime;
    private String testId;

    /**
     * Passed to every repository call; the constructor adds it to the caller's manager, so it is
     * held by that manager.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);

    /**
     * Tail of the chain of sends. It starts resolved so the first send has nothing to wait for,
     * and each send replaces it with its own promise.
     */
    private SCRATCHPromise<SCRATCHNoContent> previousUpdateInfoPromise = SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());

    public TestInformationReporterImpl(String testName,
                                       String testRunId,
                                       int testIndex,
                                       String uniqueId,
                                       List<BaseIntegrationTestStep> testSteps,
                                       List<BaseIntegrationTestStep> teardownSteps,
                                       SCRATCHDateProvider dateProvider,
                                       IntegrationTestRepository integrationTestRepository,
                                       Logger logger,
                                       SCRATCHSubscriptionManager subscriptionManager)
    {
        this.testName = testName;
        this.testRunId = testRunId;
        this.testIndex = testIndex;
        this.uniqueId = uniqueId;
        this.testSteps = testSteps;
        this.teardownSteps = teardownSteps;
        this.integrationTestRepository = integrationTestRepository;
        this.dateProvider = dateProvider;
        this.logger = logger;

        subscriptionManager.add(this.subscriptionManager);
    }

    @Override
    public void startTest()
    {
        this.startTime = this.dateProvider.now();
    }

    @Override
    public void endTest()
    {
        this.endTime = this.dateProvider.now();
    }

    @Override
    public SCRATCHPromise<String> createTestInfo()
    {
        // Returns the repository's promise as is. The resulting String is not stored here, so
        // setTestId must still be called before updates can succeed.
        return integrationTestRepository.createTestInformation(testName, testRunId, testIndex, uniqueId, subscriptionManager);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestInfo()
    {
        // Progress update: status RUNNING, no image comparisons and no extra message.
        return internalSendReportInfo(IntegrationTestStatus.RUNNING, Collections.emptyList(), null);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> reportFinalTestInfo(IntegrationTestStatus status, List<ImageComparison> imageComparisons, String endError)
    {
        return internalSendReportInfo(status, imageComparisons, endError);
    }

    /**
     * Builds the text report now, on the calling thread, and copies every field into locals. The
     * queued write therefore sends the state as of this call, even if startTime, endTime or testId
     * change before it runs. The image list is copied for the same reason, so it must not be null.
     */
    private SCRATCHPromise<SCRATCHNoContent> internalSendReportInfo(IntegrationTestStatus status, List<ImageComparison> imageComparisons, String message)
    {
        String textReport = getTextReport(status, message);
        Logger capturedLogger = logger;
        List<ImageComparison> capturedImageComparisons = new ArrayList<>(imageComparisons);
        IntegrationTestRepository capturedIntegrationTestRepository = integrationTestRepository;
        String capturedTestName = testName;
        String capturedTestRunId = testRunId;
        int capturedTestIndex = testIndex;
        String capturedUniqueId = uniqueId;
        KompatInstant capturedStartTime = startTime;
        KompatInstant capturedEndTime = endTime;
        String capturedTestId = testId;
        SCRATCHSubscriptionManager capturedSubscriptionManager = subscriptionManager;
        // Reading and replacing previousUpdateInfoPromise under the lock stops two concurrent
        // calls from chaining onto the same predecessor.
        synchronized (this)
        {
            previousUpdateInfoPromise = previousUpdateInfoPromise.onSettledReturn(() -> {
                // Checked inside the callback against the copied values, so a send requested
                // before startTest writes nothing. Instead it rejects with "Updating test
                // information in database failed: `startTime` was not set".
                if (capturedStartTime == null)
                {
                    return rejectWithErrorMessage(capturedLogger, "`startTime` was not set");
                }
                if (capturedTestId == null)
                {
                    return rejectWithErrorMessage(capturedLogger, "`testId` was not set");
                }
                // A repository failure becomes the same prefixed rejection, built from the error's
                // message.
                return capturedIntegrationTestRepository.updateTestInformation(capturedTestName, capturedTestRunId, capturedTestIndex, capturedUniqueId, capturedStartTime, capturedEndTime, capturedTestId, status, textReport, capturedImageComparisons, capturedSubscriptionManager).onErrorReturn(e -> {
                    return rejectWithErrorMessage(capturedLogger, e.getMessage());
                });
            });
            // Callers get this send's promise, which is chained behind every earlier send.
            return previousUpdateInfoPromise;
        }
    }

    /**
     * Prefixes the message, passes it to logger.e, and returns a promise rejected with a
     * SCRATCHError carrying code -1 and the prefixed text.
     */
    private static SCRATCHPromise<SCRATCHNoContent> rejectWithErrorMessage(Logger logger, String errorMessage)
    {
        errorMessage = String.format("Updating test information in database failed: %s", errorMessage);
        logger.e("%s", errorMessage);
        return SCRATCHPromise.rejected(new SCRATCHError(-1, errorMessage));
    }

    @Override
    public String getTextReport(IntegrationTestStatus status, String error)
    {
        // A non-null endTime, set only by endTest, counts as finished; every step's appendReport
        // receives this flag.
        boolean isTestFinished = endTime != null;

        // Test steps first, then teardown steps, gathered into a new list so the caller's lists
        // are left as they are.
        List<BaseIntegrationTestStep> allSteps = new ArrayList<>(testSteps);
        allSteps.addAll(teardownSteps);

        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.append(String.format("Test: %s", testName));
        reportBuilder.newLine();

        reportBuilder.append(String.format("Id: %s", testId));
        reportBuilder.newLine();

        // For a test named Login with no id yet, the lines read "Test: Login", "Id: null" and
        // "Finished with status: RUNNING", since String.format prints null as "null".
        reportBuilder.append(String.format("Finished with status: %s", status));

        // With no steps at all, the report ends after the status line.
        if (!allSteps.isEmpty())
        {
            reportBuilder.newLine();
            reportBuilder.newLine();
            reportBuilder.append("All steps:");
            reportBuilder.indent();
            for (BaseIntegrationTestStep step : allSteps)
            {
                reportBuilder.newLine();
                step.appendReport(reportBuilder, isTestFinished);
            }
            reportBuilder.unindent();
        }

        // Skipped when StringUtils.isNullOrEmpty says error is null or empty, so progress updates,
        // which pass null, get no trailing section.
        if (!StringUtils.isNullOrEmpty(error))
        {
            reportBuilder.newLine();
            reportBuilder.newLine();
            reportBuilder.append(String.format("Additional information: '%s'", error));
        }

        return reportBuilder.toString();
    }

    /**
     * Set the TestId
     */
    @Override
    public void setTestId(String testId)
    {
        this.testId = testId;
    }

    public static class Factory implements TestInformationReporter.Factory
    {
        @Override
        public TestInformationReporter create(String appTargetName,
                                              String branch,
                                              int runId,
                                              String testPackageName,
                                              List<BaseIntegrationTestStep> testSteps,
                                              List<BaseIntegrationTestStep> teardownSteps,
                                              SCRATCHDateProvider dateProvider,
                                              IntegrationTestRepository integrationTestRepository,
                                              Logger logger,
                                              SCRATCHSubscriptionManager subscriptionManager)
        {
            // Arguments go to the constructor in order: appTargetName becomes testName, branch
            // becomes testRunId, runId becomes testIndex and testPackageName becomes uniqueId.
            return new TestInformationReporterImpl(appTargetName, branch, runId, testPackageName, testSteps, teardownSteps, dateProvider, integrationTestRepository, logger, subscriptionManager);
        }
    }
}
