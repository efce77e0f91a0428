/*
 * Abstract base for AirPlay integration test suites; it adds no behaviour and passes the fixtures
 * factory and the tested service straight to BaseIntegrationTestSuite.
 */
package ca.evtara.fiberemote.core.integrationtest.airplay;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;

public abstract class AirPlayIntegrationTestSuite extends BaseIntegrationTestSuite {
    protected AirPlayIntegrationTestSuite(FixturesFactory fixtureFactory, IntegrationTestSupportedService service) {
        super(fixtureFactory, service);
    }
}
