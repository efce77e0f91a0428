/*
 * Base for AirPlay playback integration tests: subclasses inherit a mobile-only platform
 * requirement, the AirPlay casting feature and the AIRPLAY test group, and each supplied a
 * FixturesFactory whose AirPlay fixture replaces the default media player output with a connected
 * AirPlay session.
 */
package ca.evtara.fiberemote.core.integrationtest.airplay;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAirPlayPlaybackTest extends BaseIntegrationTest
{
    private final FixturesFactory fixtures;

    public BaseAirPlayPlaybackTest(FixturesFactory fixtures)
    {
        this.fixtures = fixtures;
    }

    @Override
    protected List<Feature> requiredFeatures()
    {
        // Copies the inherited features into a new ArrayList before adding, so the list returned
        // by the superclass is left unchanged.
        List<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
        requiredFeatures.add(Feature.CASTING_AIR_PLAY);
        return requiredFeatures;
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms()
    {
        return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE);
    }

    @Override
    protected void setupMediaPlayerOutput()
    {
        // Playback output is routed through AirPlay by registering the connection as a given step.
        given(fixtures.airplayFixtures.isConnectedToAirplay());
    }

    @Override
    public SCRATCHDuration analyticsTestTimeout()
    {
        return SCRATCHDuration.ofSeconds(40);
    }

    @Override
    public List<IntegrationTestGroup> groups()
    {
        return TiCollectionsUtils.listOf(IntegrationTestGroup.AIRPLAY);
    }
}
