/*
 * Base for download-and-go VOD playback tests, requiring CAN_DOWNLOAD, DOWNLOAD_AND_GO_VOD and the
 * MOBILE platform. Unless the flag is cleared, its pre-given steps also require the current user
 * to hold the INFINITE_VOD_DOWNLOAD privilege.
 */
package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseCardDecoratorPlaybackIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.SpecialPrivilege;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

abstract class BaseDownloadAndGoVodIntegrationTest extends BaseCardDecoratorPlaybackIntegrationTest {
    /**
     * True by default; a subclass sets it to false before setupPreGivenSteps runs to drop the
     * privilege precondition.
     */
    protected boolean isInfiniteDownloadPrivilegeRequired = true;

    public BaseDownloadAndGoVodIntegrationTest(FixturesFactory fixturesFactory) {
        super(fixturesFactory);
    }

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.listOf(Feature.CAN_DOWNLOAD,
                Feature.DOWNLOAD_AND_GO_VOD);
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms() {
        return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
    }

    @Override
    protected void setupPreGivenSteps() {
        // The superclass runs first, so its pre-given steps come before the privilege
        // precondition.
        super.setupPreGivenSteps();

        if (isInfiniteDownloadPrivilegeRequired) {
            given(getFixtures().currentUserFixtures.currentUser().hasPrivileges(SpecialPrivilege.INFINITE_VOD_DOWNLOAD));

        }
    }
}
