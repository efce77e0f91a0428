/*
 * Base class for Chromecast integration tests. It declares Chromecast casting as the required
 * feature and adds a Chromecast debug-mode given step after the parent's pre-given steps. It
 * limits both analytics timeouts to one minute and puts tests in the Chromecast group.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public abstract class BaseChromecastIntegrationTest extends BaseIntegrationTest {

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.<Feature> listOf(Feature.CASTING_CHROMECAST);
    }

    @Override
    protected void setupPreGivenSteps() {
        super.setupPreGivenSteps();
        // This runs after the parent's pre-given steps, so the debug-mode setup sits on top of
        // whatever the base class prepares.
        given(EnvironmentFactory.currentEnvironment.provideFixtureFactory().chromecastFixtures.setChromecastIntegrationTestDebugMode());
    }

    @Override
    public SCRATCHDuration analyticsTestTimeout() {
        return SCRATCHDuration.ofMinutes(1);
    }

    @Override
    public SCRATCHDuration startPlaybackAnalyticTestTimeout() {
        return SCRATCHDuration.ofMinutes(1);
    }

    @Override
    public List<IntegrationTestGroup> groups() {
        return TiCollectionsUtils.<IntegrationTestGroup> listOf(IntegrationTestGroup.CHROMECAST);
    }
}
