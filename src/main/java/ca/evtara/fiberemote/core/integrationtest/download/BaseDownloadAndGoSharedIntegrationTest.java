/*
 * Base for tests that use both download-and-go variants. It declares three required features
 * (CAN_DOWNLOAD, DOWNLOAD_AND_GO_NPVR and DOWNLOAD_AND_GO_VOD) and MOBILE as the only core
 * platform.
 */
package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

abstract class BaseDownloadAndGoSharedIntegrationTest extends BaseIntegrationTest {

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.listOf(Feature.CAN_DOWNLOAD,
                Feature.DOWNLOAD_AND_GO_NPVR,
                Feature.DOWNLOAD_AND_GO_VOD);
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms() {
        return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
    }
}
