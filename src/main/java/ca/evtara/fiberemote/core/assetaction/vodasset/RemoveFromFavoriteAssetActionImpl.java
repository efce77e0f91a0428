/*
 * Removes a VOD asset from a watch list when executed, picking the watch-list service from the
 * asset's adult flag.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.RemoveFromFavoriteAssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RemoveFromFavoriteAssetActionImpl extends AssetActionImpl implements RemoveFromFavoriteAssetAction
{
    private final VodAsset vodAsset;

    public RemoveFromFavoriteAssetActionImpl(VodAsset vodAsset, AssetAction.Status status, AssetActionContext context)
    {
        super(vodAsset, null, status, context);
        this.vodAsset = vodAsset;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // The adult flag selects which watch-list service gets the request, so adult and non-adult
        // assets are removed through separate services; the removal's promise is returned as is.
        return context.watchListServiceProvider().get(vodAsset.isAdult()).removeFromWatchList(vodAsset);
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        // Only the asset id is written, added to whatever the superclass has already set.
        node.set("vodAsset", vodAsset.getAssetId());
    }

}
