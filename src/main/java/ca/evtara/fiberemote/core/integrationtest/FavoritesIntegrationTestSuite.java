/*
 * Suite made of the supported tests whose uniqueId is in the favorite id set. It is recomputed
 * from both inputs through a combined pair of observables. allTests and supportedTests return the
 * same filtered observable, so there is nothing further to filter for support.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FavoritesIntegrationTestSuite implements IntegrationTestSuite
{
    private final SCRATCHObservable<List<RunnableIntegrationTest>> favoriteTests;

    public FavoritesIntegrationTestSuite(SCRATCHObservable<Set<String>> favoriteTestIds, SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests)
    {
        // States are mapped through successValueOrDefault, with an empty list as the default.
        // Until a successful list is available, the suite has no tests.
        final SCRATCHObservable<List<RunnableIntegrationTest>> tests = supportedTests.map(SCRATCHMappers.<List<RunnableIntegrationTest>>successValueOrDefault(Collections.<RunnableIntegrationTest>emptyList()));
        // Pairs the latest test list with the latest favorite set. For tests [A, B, C] and
        // favorites {C, X}, the result is [C]. Ids with no matching test, like X, are ignored, and
        // order follows the test list.
        this.favoriteTests = new SCRATCHObservableCombinePair<List<RunnableIntegrationTest>, Set<String>>(tests, favoriteTestIds).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<RunnableIntegrationTest>, Set<String>>, List<RunnableIntegrationTest>>()
        {
            @Override
            public List<RunnableIntegrationTest> apply(SCRATCHObservableCombinePair.PairValue<List<RunnableIntegrationTest>, Set<String>> testsToFavorites)
            {
                final List<RunnableIntegrationTest> tests = testsToFavorites.first();
                final Set<String> favoriteIds = testsToFavorites.second();
                return FilteredList.from(tests, new Filter<RunnableIntegrationTest>()
                {
                    @Override
                    public boolean passesFilter(RunnableIntegrationTest src)
                    {
                        return favoriteIds.contains(src.uniqueId());
                    }
                });
            }
        });

    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> allTests()
    {
        return favoriteTests;
    }

    @Override
    public String getTestSuiteName()
    {
        return "Favorites";
    }

    @Override
    public int runAllPriority()
    {
        return 0;
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests()
    {
        return favoriteTests;
    }

}
