/*
 * Builds a test suite holding only the tests that did not succeed in the latest run. Each new set
 * of incomplete ids switches to the stream of supported tests, where any non-success state counts
 * as an empty list. Each supported list is filtered to the ids in the set. The selected tests'
 * status streams are then combined, so a test drops out once its status becomes SUCCESS. The
 * result is deduplicated and shared, and both allTests and supportedTests return it.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RerunFailureIntegrationTestSuite implements IntegrationTestSuite {
    private static final String RERUN_FAILURE = "Re-run failed tests \uD83D\uDC68\uD83C\uDFFB\u200D\u2695\uFE0F";
    private final SCRATCHObservable<List<RunnableIntegrationTest>> tests;

    public RerunFailureIntegrationTestSuite(SCRATCHObservable<Set<String>> latestRunIncompleteIds, SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests) {
        // switchMap drops the stream built for an older id set when a new set arrives;
        // distinctUntilChanged skips repeated equal lists, and share lets both getters use one
        // upstream subscription.
        tests = latestRunIncompleteIds.switchMap(new LatestRunIncompleteIdsToTests(supportedTests)).distinctUntilChanged().share();
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> allTests() {
        return tests;
    }

    @Override
    public String getTestSuiteName() {
        return RERUN_FAILURE;
    }

    @Override
    public int runAllPriority() {
        return 0;
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests() {
        return tests;
    }

    /**
     * Maps one id set to a filtered test stream, recomputed on every supportedTests emission.
     */
    private static class LatestRunIncompleteIdsToTests implements SCRATCHFunction<Set<String>, SCRATCHObservable<List<RunnableIntegrationTest>>> {
        private final SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests;

        private LatestRunIncompleteIdsToTests(SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests) {
            this.supportedTests = supportedTests;
        }

        @Override
        public SCRATCHObservable<List<RunnableIntegrationTest>> apply(Set<String> latestRunIncompleteIds) {
            // A supportedTests state without a success value maps to an empty list, which selects
            // no tests.
            return supportedTests.map(SCRATCHMappers.<List<RunnableIntegrationTest>>successValueOrDefault(Collections.<RunnableIntegrationTest>emptyList()))
                    .switchMap(new SupportedTestsToFailuresTests(latestRunIncompleteIds));
        }
    }

    /**
     * Selects the supported tests whose uniqueId is in the id set and pairs each one with its
     * status stream.
     */
    private static class SupportedTestsToFailuresTests implements SCRATCHFunction<List<RunnableIntegrationTest>, SCRATCHObservable<List<RunnableIntegrationTest>>> {
        private final Set<String> latestRunFailureAndIncompleteTestIds;

        private SupportedTestsToFailuresTests(Set<String> latestRunFailureAndIncompleteTestIds) {
            this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        }

        @Override
        public SCRATCHObservable<List<RunnableIntegrationTest>> apply(List<RunnableIntegrationTest> supportedTests) {
            List<SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus>> combinePairs = new ArrayList<>();
            SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
            for (RunnableIntegrationTest runnableIntegrationTest : supportedTests) {
                if (latestRunFailureAndIncompleteTestIds.contains(runnableIntegrationTest.uniqueId())) {
                    // The test itself is wrapped in just() so ExcludeSuccessfulTests can read it
                    // back beside its status from the combined values.
                    SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus> it = new SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus>(SCRATCHObservables.just(runnableIntegrationTest), runnableIntegrationTest.status());
                    combinePairs.add(it);
                    builder.append(it);
                }
            }
            // The pair list reaches the mapper in the order the pairs were appended, so the output
            // keeps supported-list order.
            return builder.buildEx().map(new ExcludeSuccessfulTests(combinePairs));
        }
    }

    /**
     * Example: ids {A, B}, supported [A, B, C], latest statuses A SUCCESS and B FAILURE. C is
     * never selected and A is dropped, so the result is [B]. Any status other than SUCCESS keeps
     * the test, not just a failure.
     */
    private static class ExcludeSuccessfulTests implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<RunnableIntegrationTest>> {
        private final List<SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus>> combinePairs;

        private ExcludeSuccessfulTests(List<SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus>> combinePairs) {
            this.combinePairs = combinePairs;
        }

        @Override
        public List<RunnableIntegrationTest> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            List<RunnableIntegrationTest> result = new ArrayList<>();
            for (SCRATCHObservableCombinePair<RunnableIntegrationTest, IntegrationTestStatus> pair : combinePairs) {
                SCRATCHObservableCombinePair.PairValue<RunnableIntegrationTest, IntegrationTestStatus> pairStatus = latestValues.from(pair);
                IntegrationTestStatus status = pairStatus.second();
                if (status != IntegrationTestStatus.SUCCESS) {
                    result.add(pairStatus.first());
                }
            }
            return result;
        }
    }
}
