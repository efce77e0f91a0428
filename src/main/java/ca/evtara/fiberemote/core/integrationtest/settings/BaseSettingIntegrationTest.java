/*
 * Base for the setting integration tests. It runs the inherited pre-given steps first, then passes
 * a navigate-to-home router fixture to teardown.
 */
package ca.evtara.fiberemote.core.integrationtest.settings;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;

abstract class BaseSettingIntegrationTest extends BaseIntegrationTest
{
    private final FixturesFactory fixtures;

    /**
     * The fixtures come from the subclass, which in this package is the enclosing suite's fixtures
     * factory.
     */
    public BaseSettingIntegrationTest(FixturesFactory fixtures)
    {
        this.fixtures = fixtures;
    }

    @Override
    protected void setupPreGivenSteps()
    {
        super.setupPreGivenSteps();
        teardown(fixtures.routerFixtures.navigateToHome());
    }
}
