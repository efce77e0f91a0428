/*
 * An asset action that, when executed, adds a VOD asset to a watch list, picking the watch-list
 * service by whether the asset is adult.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class AddToFavoriteAssetActionImpl extends AssetActionImpl implements AddToFavoriteAssetAction {

    private final VodAsset vodAsset;

    public AddToFavoriteAssetActionImpl(VodAsset vodAsset, AssetAction.Status status, AssetActionContext context) {
        super(vodAsset, null, status, context);
        this.vodAsset = vodAsset;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute() {
        // The adult flag selects which watch-list service gets the asset. The promise returned is
        // that service's add result.
        return context.watchListServiceProvider().get(vodAsset.isAdult()).addToWatchList(vodAsset);
    }

}
