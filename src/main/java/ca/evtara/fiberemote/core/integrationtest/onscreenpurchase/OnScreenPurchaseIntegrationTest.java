/*
 * Abstract base for on-screen purchase integration tests that supplies the ON_SCREEN_PURCHASE
 * feature requirement and the FIBE and MERLIN TV services, each as a list, to
 * BaseIntegrationTest's hooks for every subclass that does not override them.
 */
package ca.evtara.fiberemote.core.integrationtest.onscreenpurchase;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.List;

public abstract class OnScreenPurchaseIntegrationTest extends BaseIntegrationTest {

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.listOf(Feature.ON_SCREEN_PURCHASE);
    }

    @Override
    protected List<TvService> requiredTvServices() {
        return TiCollectionsUtils.listOf(TvService.FIBE, TvService.MERLIN);
    }
}
