/*
 * Tags every playback integration test with the STABLE and PLAYBACK groups by overriding groups(),
 * so each subclass inherits both groups.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public abstract class BasePlaybackIntegrationTest extends BaseIntegrationTest
{
    @Override
    public List<IntegrationTestGroup> groups()
    {
        return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.PLAYBACK);
    }
}
