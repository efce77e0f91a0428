/*
 * Base for download-and-go nPVR tests. It declares CAN_DOWNLOAD and DOWNLOAD_AND_GO_NPVR as
 * required features and MOBILE as the only required core platform.
 */
package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

abstract class BaseDownloadAndGoNpvrIntegrationTest extends BaseIntegrationTest {

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.listOf(Feature.CAN_DOWNLOAD,
                Feature.DOWNLOAD_AND_GO_NPVR);
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms() {
        return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
    }
}
