/*
 * Base class for Chromecast playback tests. After the parent's pre-given steps, including debug
 * mode, it also requires an active Chromecast connection.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

public abstract class BaseChromecastPlaybackIntegrationTest extends BaseChromecastIntegrationTest {

    @Override
    protected void setupPreGivenSteps() {
        super.setupPreGivenSteps();
        given(EnvironmentFactory.currentEnvironment.provideFixtureFactory().chromecastFixtures.isConnectedToChromecast());
    }

}
