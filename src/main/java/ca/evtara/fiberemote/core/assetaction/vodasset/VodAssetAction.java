/*
 * Asset action tied to a VOD asset, exposing that asset and an optional provider.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface VodAssetAction extends AssetAction {
    VodAsset vodAsset();

    SCRATCHOptional<VodProvider> vodProvider();
}
