/*
 * Wraps another repository and skips every report-writing call while a reporting switch is off.
 * The switch is a BindableBoolean that starts true and is bound at construction to the caller's
 * observable, and each call reads its value at call time rather than capturing it once. When on, a
 * call passes straight to the delegate with its arguments unchanged; when off, it returns an
 * already-resolved promise holding a placeholder: no content, an empty string where an identifier
 * would be created, or an empty screenshot list. isValid and getConfigurations always go to the
 * delegate, whatever the switch.
 */
package ca.evtara.fiberemote.core.integrationtest.database;

import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationRecord;
import ca.evtara.fiberemote.core.integrationtest.screenshot.Screenshot;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class IntegrationTestRepositoryProxy implements IntegrationTestRepository
{
    private final IntegrationTestRepository delegate;
    /**
     * Holds true until the bound observable delivers a value, so calls made before then are
     * forwarded.
     */
    private final BindableBoolean sendReportsEnabled = new BindableBoolean(true);
    /**
     * Owns only the binding to the reporting observable; the managers callers pass to individual
     * methods are forwarded to the delegate, not this one.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public IntegrationTestRepositoryProxy(IntegrationTestRepository delegate, SCRATCHObservable<Boolean> sendReportsEnabled)
    {
        this.delegate = delegate;
        // Binding instead of copying the current value lets reporting be switched on or off while
        // the proxy is already in use.
        this.sendReportsEnabled.bindTo(sendReportsEnabled, subscriptionManager);
    }

    @Override
    public SCRATCHObservable<Boolean> isValid()
    {
        // Not gated: validity comes from the delegate even while reporting is off.
        return this.delegate.isValid();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> syncDatabase(List<RunnableIntegrationTest> runnableTests)
    {
        // Read at each call, so turning the switch off stops later writes but not ones already
        // handed to the delegate.
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.syncDatabase(runnableTests);
        }
        // An already-resolved promise, so chained steps still run at once as if the write had
        // succeeded.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCrashLog(String testRunId, KompatInstant date, String crashLog)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.createCrashLog(testRunId, date, crashLog);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<String> createTestRun(String configurationId, KompatInstant startedAt, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.createTestRun(configurationId, startedAt, subscriptionManager);
        }
        // An empty string replaces the created run identifier, so code waiting on the id still
        // proceeds.
        return SCRATCHPromise.resolved("");
    }

    @Override
    public SCRATCHPromise<String> createTestInformation(String testRunId, String testDefinitionId, Integer order, String uri, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.createTestInformation(testRunId, testDefinitionId, order, uri, subscriptionManager);
        }
        // Same empty-string placeholder as createTestRun, here for the created test entry.
        return SCRATCHPromise.resolved("");
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestInformation(String testId, String testRunId, Integer order, String name, KompatInstant startedAt, KompatInstant endedAt, String logs, IntegrationTestStatus status, String failureMessage, List<ImageComparison> imageComparisons, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.updateTestInformation(testId, testRunId, order, name, startedAt, endedAt, logs, status, failureMessage, imageComparisons, subscriptionManager);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestStatus(String testId, String testDefinitionUniqueId, IntegrationTestStatus value, KompatInstant date)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.updateTestStatus(testId, testDefinitionUniqueId, value, date);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestRunStatus(String testId, IntegrationTestStatus status, double progress)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.updateTestRunStatus(testId, status, progress);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<List<Screenshot>> fetchImageReferences(String imageReference, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.fetchImageReferences(imageReference, subscriptionManager);
        }
        // An empty list built from a zero-length array, rather than null, so callers can iterate
        // the result without a check.
        return SCRATCHPromise.resolved(TiCollectionsUtils.listOf(new Screenshot[0]));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> appendTestLogs(String testId, String logs, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.appendTestLogs(testId, logs, subscriptionManager);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteTestLogs(String logsReference, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (sendReportsEnabled.getValue())
        {
            return this.delegate.deleteTestLogs(logsReference, subscriptionManager);
        }
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<List<ConfigurationRecord>> getConfigurations()
    {
        // Reads are forwarded regardless of the switch, so configurations stay available while
        // reporting is disabled.
        return this.delegate.getConfigurations();
    }
}
