/*
 * Defines how one integration test's progress is recorded and published, plus a variant that does
 * nothing. A caller marks the test's start and end, sets an id with setTestId, and sends progress
 * or final results, each send returning a promise. getTextReport gives the same information as
 * plain text. Factory builds a reporter from run details, step lists, a date provider, a
 * repository, a logger and a subscription manager.
 */
package ca.evtara.fiberemote.core.integrationtest.report;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestStep;
import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.List;

public interface TestInformationReporter
{
    void setTestId(String testId);

    void startTest();

    void endTest();

    SCRATCHPromise<String> createTestInfo();

    SCRATCHPromise<SCRATCHNoContent> updateTestInfo();
    SCRATCHPromise<SCRATCHNoContent> reportFinalTestInfo(IntegrationTestStatus status, List<ImageComparison> compareResults, String error);

    String getTextReport(IntegrationTestStatus status, String error);

    /**
     * Has a single abstract method, so a lambda can serve as a factory.
     */
    @FunctionalInterface
    interface Factory
    {
        TestInformationReporter create(String appTargetName,
                                       String branch,
                                       int runId,
                                       String testPackageName,
                                       List<BaseIntegrationTestStep> testSteps,
                                       List<BaseIntegrationTestStep> teardownSteps,
                                       SCRATCHDateProvider dateProvider,
                                       IntegrationTestRepository integrationTestRepository,
                                       Logger logger,
                                       SCRATCHSubscriptionManager subscriptionManager);
    }

    /**
     * Null-object reporter: the three lifecycle methods ignore their input, each promise-returning
     * method fails at once, and the text report is a fixed marker.
     */
    final class None implements TestInformationReporter, Serializable
    {
        /**
         * The only instance this class creates; the private constructor blocks other instances
         * from outside.
         */
        private static final None sharedInstance = new None();

        private None()
        {
            // singleton
        }

        @Override
        public void setTestId(String testId)
        {
            // does nothing
        }

        @Override
        public void startTest()
        {
            // does nothing
        }

        @Override
        public void endTest()
        {
            // does nothing
        }

        @Override
        public SCRATCHPromise<String> createTestInfo()
        {
            // Rejected with the shared cancellation error rather than resolved, so a caller
            // chaining on it takes its failure path and never receives a test id.
            return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> updateTestInfo()
        {
            return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> reportFinalTestInfo(IntegrationTestStatus status, List<ImageComparison> compareResults, String endError)
        {
            return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
        }

        @Override
        public String getTextReport(IntegrationTestStatus status, String error)
        {
            return "[NONE]";
        }

        /**
         * Java serialization calls this after reading a None, so deserializing yields
         * sharedInstance instead of a new object.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static TestInformationReporter sharedInstance()
        {
            return sharedInstance;
        }
    }
}
