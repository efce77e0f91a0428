package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Overloads: the assets of one season, the same kept to one series, or in allVodAssets the
 * assets of every season of a series from one provider.
 */
public interface UniversalVodSeriesAssetsService {
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId, String seasonId);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssets(UniversalAssetId universalAssetId, String seriesId, String seasonNumber);
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> allVodAssets(UniversalAssetId seriesRootId, String seriesId, String providerId);
}
