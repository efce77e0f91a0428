/*
 * Abstract base class for Chromecast suites. It adds nothing of its own and passes the fixtures
 * factory and service straight to the general suite base class.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;

public abstract class ChromecastIntegrationTestSuite extends BaseIntegrationTestSuite {

    protected ChromecastIntegrationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

}
