/*
 * Base class for Chromecast media-player tests. It registers a teardown that closes the media
 * player before the subclass adds its own steps.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;

public abstract class BaseChromecastMediaPlayerIntegrationTest extends BaseChromecastIntegrationTest {

    @Override
    protected final void setupSteps(IntegrationTestInternalContext context) {
        context.addTeardownFixture(EnvironmentFactory.currentEnvironment.provideFixtureFactory().mediaPlayerFixtures.closeMediaPlayerOnTeardown());
        setupInnerSteps(context);
    }
    
    protected abstract void setupInnerSteps(IntegrationTestInternalContext context);
}
