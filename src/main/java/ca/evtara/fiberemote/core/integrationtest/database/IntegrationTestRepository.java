/*
 * Declares the asynchronous operations for recording integration test results: syncing test
 * definitions, creating a run and its per-test entries, updating their status, logs and image
 * comparisons, and reading configurations and reference screenshots. Every operation returns a
 * promise, or for isValid an observable, so callers chain on completion rather than block on the
 * database.
 */
package ca.evtara.fiberemote.core.integrationtest.database;

import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationRecord;
import ca.evtara.fiberemote.core.integrationtest.screenshot.Screenshot;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface IntegrationTestRepository
{
    SCRATCHPromise<SCRATCHNoContent> syncDatabase(List<RunnableIntegrationTest> runnableTests);

    SCRATCHPromise<SCRATCHNoContent> createCrashLog(String testRunId, KompatInstant date, String crashLog);

    /**
     * Resolves with a string; the proxy in this package resolves it empty while reporting is off,
     * so callers awaiting it must accept an empty value.
     */
    SCRATCHPromise<String> createTestRun(String configurationId, KompatInstant startedAt, SCRATCHSubscriptionManager subscriptionManager);

    /**
     * Resolves with a string; the proxy resolves it empty while reporting is off.
     */
    SCRATCHPromise<String> createTestInformation(String testRunId, String testDefinitionId, Integer order, String uri, SCRATCHSubscriptionManager subscriptionManager);

    SCRATCHPromise<SCRATCHNoContent> updateTestInformation(String testId, String testRunId, Integer order, String name, KompatInstant startedAt, KompatInstant endedAt, String logs, IntegrationTestStatus status, String failureMessage, List<ImageComparison> imageComparisons, SCRATCHSubscriptionManager subscriptionManager);

    SCRATCHPromise<SCRATCHNoContent> updateTestStatus(String testId, String status, IntegrationTestStatus value, KompatInstant date);

    SCRATCHPromise<SCRATCHNoContent> updateTestRunStatus(String testId, IntegrationTestStatus status, double progress);

    /**
     * Resolves with a list; the proxy resolves it empty rather than null while reporting is off.
     */
    SCRATCHPromise<List<Screenshot>> fetchImageReferences(String imageReference, SCRATCHSubscriptionManager subscriptionManager);

    SCRATCHPromise<SCRATCHNoContent> appendTestLogs(String testId, String logs, SCRATCHSubscriptionManager subscriptionManager);

    SCRATCHPromise<SCRATCHNoContent> deleteTestLogs(String logsReference, SCRATCHSubscriptionManager subscriptionManager);

    SCRATCHPromise<List<ConfigurationRecord>> getConfigurations();

    /**
     * An observable rather than a promise, so callers can follow the validity value as it changes
     * instead of reading it once.
     */
    SCRATCHObservable<Boolean> isValid();
}
