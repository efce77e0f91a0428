/*
 * Base for screensaver integration tests. Subclasses inherit two requirements, each given as a
 * single-element immutable list: the screensaver feature and the TV core platform.
 */
package ca.evtara.fiberemote.core.integrationtest.screensaver;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.ticore.Feature;

import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public abstract class BaseScreensaverIntegrationTest extends BaseIntegrationTest
{
    @Override
    protected List<Feature> requiredFeatures()
    {
        return Collections.singletonList(Feature.SCREENSAVER);
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms()
    {
        return Collections.singletonList(CorePlatform.TV);
    }
}
