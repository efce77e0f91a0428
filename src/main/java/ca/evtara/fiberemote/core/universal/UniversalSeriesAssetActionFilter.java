/*
 * A filter on asset actions that passes only two kinds: navigating to a provider-specific series
 * card, and opening a VOD in an external subscription.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToProviderSpecificSeriesCardAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.ticore.filters.Filter;

public class UniversalSeriesAssetActionFilter implements Filter<AssetAction> {

    @Override
    public boolean passesFilter(AssetAction element) {
        // instanceof is false for null, so a null element is rejected. Subclasses of either action
        // type pass.
        return element instanceof NavigateToProviderSpecificSeriesCardAssetAction ||
                element instanceof OpenVodInExternalSubscriptionAssetAction;
    }

}
