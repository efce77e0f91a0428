/*
 * Contract for VOD asset lookups: a list of assets per UniversalAssetId and a single asset per
 * string VOD asset id, each as observable state data, plus an adult flag.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalVodAssetsUseCase
{
    boolean isAdult();
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId);
    SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset(String vodAssetId);
}
