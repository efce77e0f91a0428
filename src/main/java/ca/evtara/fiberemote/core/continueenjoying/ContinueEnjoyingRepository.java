/*
 * Serializable store of continue-enjoying VOD assets, exposing the full list, or the lists for a
 * given series root id or root id, as state-data observables, plus promises that refresh when
 * needed or clear and force a refresh; didFinishWatching reports an asset the user finished.
 */
package ca.evtara.fiberemote.core.continueenjoying;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.List;

public interface ContinueEnjoyingRepository extends Serializable
{
    void didFinishWatching(VodAsset vodAsset);
    SCRATCHPromise<SCRATCHNoContent> refreshIfNeeded();
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForSeriesRootId(UniversalAssetId seriesId);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsForRootId(UniversalAssetId seriesId);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets();
    SCRATCHPromise<SCRATCHNoContent> clearAndForceRefresh();
}
