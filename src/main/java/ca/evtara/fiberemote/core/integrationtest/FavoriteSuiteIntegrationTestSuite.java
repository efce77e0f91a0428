/*
 * Wraps another suite and forwards its test lists unchanged, but shows its name with a "Favorite
 * suite - " prefix. The run-all priority is fixed at zero whatever the wrapped suite returns.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class FavoriteSuiteIntegrationTestSuite implements IntegrationTestSuite
{
    private final IntegrationTestSuite favoriteTestSuite;

    public FavoriteSuiteIntegrationTestSuite(IntegrationTestSuite favoriteTestSuite)
    {
        this.favoriteTestSuite = favoriteTestSuite;
    }

    @Override
    public String getTestSuiteName()
    {
        return "Favorite suite - " + favoriteTestSuite.getTestSuiteName();
    }

    /**
     * Gives the wrapped suite's name without the prefix. For a wrapped "Playback",
     * getTestSuiteName returns "Favorite suite - Playback" and this returns "Playback".
     */
    public String getOriginalTestSuiteName()
    {
        return favoriteTestSuite.getTestSuiteName();
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> allTests()
    {
        return favoriteTestSuite.allTests();
    }

    @Override
    public SCRATCHObservable<List<RunnableIntegrationTest>> supportedTests()
    {
        return favoriteTestSuite.supportedTests();
    }

    @Override
    public int runAllPriority()
    {
        return 0;
    }

}
