/*
 * Contract for one integration test as suites and runners see it: a stable id, display text,
 * platform support, observable status, report and progress, and a factory for the promise provider
 * that performs a run.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;
import java.util.Map;

public interface RunnableIntegrationTest {

    /**
     * Matched against the incomplete-id set when RerunFailureIntegrationTestSuite picks tests to
     * re-run.
     */
    String uniqueId();

    String name();

    String description();

    SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService service);

    /**
     * Any value other than SUCCESS keeps the test in the re-run suite.
     */
    SCRATCHObservable<IntegrationTestStatus> status();

    SCRATCHObservable<String> textReport();

    SCRATCHObservable<ProgressInfo> progressInfo();

    List<IntegrationTestGroup> groups();

    SCRATCHDuration startPlaybackAnalyticTestTimeout();

    SCRATCHDuration analyticsTestTimeout();

    /**
     * Builds the provider for one run from its language, connectivity level, repository, logger,
     * clock and subscription manager; preValidationDataStorage and validationTestOut are mutable
     * holders passed in alongside.
     */
    IntegrationTestPromiseProvider createExecutionPromiseProvider(
            String language,
            int connectivityLevel,
            IntegrationTestRepository repository,
            IntegrationTestLoggerService fileSynchronizer,
            DateProvider dateProvider,
            SCRATCHSubscriptionManager subscriptionManager,
            Map<String, Object> preValidationDataStorage,
            MutableString validationTestOut);

}
