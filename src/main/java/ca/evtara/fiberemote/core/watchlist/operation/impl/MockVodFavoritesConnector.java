/*
 * Gives a favorites connector that does no work: reading favorites yields an already resolved
 * empty list, and adding or removing a favorite hands back an operation that has already
 * dispatched success. None of the methods read their arguments, and no state is kept between
 * calls. An add followed by a read still returns an empty list.
 */
package ca.evtara.fiberemote.core.watchlist.operation.impl;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.watchlist.operation.AddVodFavoriteRequestBody;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Collections;
import java.util.List;

public class MockVodFavoritesConnector implements VodFavoritesConnector {

    @Override
    public SCRATCHPromise<List<PersistedVodAsset>> getVodFavorites(String profileId, String findType, boolean includeRelatedAssets) {
        // Any profile, find type or related-assets flag gives the same empty list, so callers see
        // no favorites at all.
        return SCRATCHPromise.resolved(Collections.<PersistedVodAsset>emptyList());
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> addVodFavorite(String profileId, AddVodFavoriteRequestBody addVodFavoriteRequestBody) {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        // Success carries the shared no-content value and is dispatched before the operation is
        // returned, so the caller gets an operation that has already succeeded.
        operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
        return operation;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> removeVodFavorite(String profileId, String vodAssetId) {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        // Same as adding: the asset id is not checked, so removing an unknown id also succeeds.
        operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
        return operation;
    }
}
