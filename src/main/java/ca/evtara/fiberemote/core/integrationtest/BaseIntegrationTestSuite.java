/*
 * Builds a suite's full test list only when first needed and derives from it the list of tests
 * that report themselves supported. The first call to allTests, supportedTests or createSingleTest
 * fills the allTests subject from the subclass's createAllTests. supportedTests is derived from
 * that subject: each full list is passed to SupportedTestsMapper, which asks each test in turn
 * whether it is supported and keeps those that answer true. The derived observable then drops
 * equal consecutive lists and is shared.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIntegrationTestSuite implements IntegrationTestSuite
{
    protected final FixturesFactory fixtures;
    /**
     * Created without a value, so getLastResult stays null until initAllTests stores the first
     * list; that null is the signal that tests are not built yet.
     */
    private final SCRATCHBehaviorSubject<List<RunnableIntegrationTest>> allTests = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests;

    protected BaseIntegrationTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService integrationTestSupportedService)
    {
        this.fixtures = fixturesFactory;

        // Built once in the constructor but fed only later. Until initAllTests pushes a list,
        // subscribers of supportedTests receive nothing.
        this.supportedTests = allTests.switchMap(new SupportedTestsMapper(integrationTestSupportedService))
                                      .distinctUntilChanged()
                                      .share();
    }

    /**
     * createAllTests runs only while no list is stored. Once a non-null list is stored, later
     * calls do nothing, so test instances and their ids stay stable across calls.
     */
    private void initAllTests()
    {
        if (allTests.getLastResult() == null)
        {
            allTests.notifyEventIfChanged(createAllTests());
        }
    }

    @Override
    public String getTestSuiteName()
    {
        // The name is derived from the runtime class, so each subclass gets its own name without
        // overriding this method.
        return IntegrationTestTitleUtils.createTestName(getClass());
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> allTests()
    {
        initAllTests();
        return allTests;
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests()
    {
        initAllTests();
        return supportedTests;
    }

    /**
     * Linear search of the full list, not the supported one, so it can return a test that is not
     * supported. Returns the first test whose uniqueId equals the argument, or null when none
     * matches. It relies on initAllTests having stored a list before the loop reads getLastResult.
     */
    RunnableIntegrationTest createSingleTest(String uniqueId)
    {
        initAllTests();
        for (RunnableIntegrationTest current : allTests.getLastResult())
        {
            if (current.uniqueId().equals(uniqueId))
            {
                return current;
            }
        }
        return null;
    }

    /**
     * Called lazily by initAllTests rather than from the constructor, so subclass fields are
     * already set when it runs.
     */
    protected abstract List<RunnableIntegrationTest> createAllTests();

    @Override
    public int runAllPriority()
    {
        return 0;
    }

    /**
     * Turns one full test list into a promise of its supported subset. The checks run one after
     * another, and the result keeps the original order.
     */
    private static class SupportedTestsMapper implements SCRATCHFunction<List<RunnableIntegrationTest>, SCRATCHObservable<List<RunnableIntegrationTest>>>
    {
        private final IntegrationTestSupportedService integrationTestSupportedService;

        private SupportedTestsMapper(IntegrationTestSupportedService integrationTestSupportedService)
        {
            this.integrationTestSupportedService = integrationTestSupportedService;
        }

        @Override
        public SCRATCHObservable<List<RunnableIntegrationTest>> apply(List<RunnableIntegrationTest> value)
        {
            return createSupportedTests(value);
        }

        /**
         * Starts from a promise already resolved with a new empty list and chains one step per
         * test. For tests [A, B, C] where only B is unsupported, the chain resolves to [A, C]. An
         * empty input gives the resolved empty list directly.
         */
        private SCRATCHObservable<List<RunnableIntegrationTest>> createSupportedTests(List<RunnableIntegrationTest> allTests)
        {
            SCRATCHPromise<List<RunnableIntegrationTest>> isIntegrationTestSupportedPromise = SCRATCHPromise.resolved(new ArrayList<RunnableIntegrationTest>());
            for (final RunnableIntegrationTest integrationTest : allTests)
            {
                isIntegrationTestSupportedPromise = createIsIntegrationTestSupportedPromise(isIntegrationTestSupportedPromise, integrationTest);
            }
            return isIntegrationTestSupportedPromise;
        }

        /**
         * Each step waits for the previous promise, then appends to the same list instance it
         * received. Supported tests are therefore added in list order to one shared accumulator.
         */
        private SCRATCHPromise<List<RunnableIntegrationTest>> createIsIntegrationTestSupportedPromise(SCRATCHPromise<List<RunnableIntegrationTest>> previousPromise, final RunnableIntegrationTest integrationTest)
        {
            return previousPromise.onSuccessReturn(new SCRATCHFunction<List<RunnableIntegrationTest>, SCRATCHPromise<List<RunnableIntegrationTest>>>()
            {
                @Override
                public SCRATCHPromise<List<RunnableIntegrationTest>> apply(final List<RunnableIntegrationTest> supportedIntegrationTestList)
                {
                    // The test's support observable is reduced to a promise of its first value, so
                    // later emissions from isSupported do not change the result.
                    return integrationTest.isSupported(integrationTestSupportedService)
                                          .convert(SCRATCHPromise.<Boolean>fromFirst())
                                          .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<List<RunnableIntegrationTest>>>()
                                          {
                        @Override
                        public SCRATCHPromise<List<RunnableIntegrationTest>> apply(final Boolean isSupported)
                        {
                            if (isSupported)
                            {
                                supportedIntegrationTestList.add(integrationTest);
                            }
                            return SCRATCHPromise.resolved(supportedIntegrationTestList);
                        }
                    });
                }
            });
        }
    }
}
