/*
 * Remote operations on a TV account's continue-enjoying list: fetching persisted VOD assets, with
 * a maxItems limit passed along, and deleting entries identified by asset, series and provider.
 */
package ca.evtara.fiberemote.core.continueenjoying;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface ContinueEnjoyingConnector
{
    SCRATCHOperation<List<PersistedVodAsset>> fetchContinueEnjoyingAssets(String tvAccount, String tvService, String platforms, String vodProviderMap, int maxItems);

    SCRATCHOperation<SCRATCHNoContent> deleteContinueEnjoyingAssets(String tvAccount, List<ContinueEnjoyingAssetToDelete> vodAssets);
}
