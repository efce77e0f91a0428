package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Exposes series info and the VOD assets for a given season number, each as observable state data.
 */
public interface UniversalVodAssetsBySeasonUseCase
{
    SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> seriesInfo();
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsBySeason(String seasonNumber);
}
