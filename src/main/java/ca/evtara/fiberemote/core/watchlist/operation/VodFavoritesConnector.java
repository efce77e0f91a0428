/*
 * Declares the three remote calls for a TV account's VOD favorites: listing them as persisted
 * assets, adding one from a request body, and deleting one by asset id. The list call hands back a
 * promise for its result, while add and remove return operations that carry no content.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface VodFavoritesConnector
{
    // GET {storeSuffix}/v3/tvAccounts/{tvAccount}/vodAssetFavorites
    SCRATCHPromise<List<PersistedVodAsset>> getVodFavorites(
        String storeSuffix,
        String tvAccount,
        boolean supportsPreorder);

    // POST /v3/tvAccounts/{tvAccount}/vodAssetFavorites
    SCRATCHOperation<SCRATCHNoContent> addVodFavorite(
        String tvAccountId,
        AddVodFavoriteRequestBody body);

    // DELETE /v3/tvAccounts/{tvAccount}/vodAssetFavorites/{assetId}
    SCRATCHOperation<SCRATCHNoContent> removeVodFavorite(
        String tvAccountId,
        String assetId);
}
