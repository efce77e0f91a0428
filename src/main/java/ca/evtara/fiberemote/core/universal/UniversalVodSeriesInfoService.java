package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalVodSeriesInfoService {
    /**
     * With series and provider ids this resolves one series info; with only the asset id it returns
     * every match as a list.
     */
    SCRATCHObservable<SCRATCHStateData<VodSeriesInfo>> vodSeriesInfo(UniversalAssetId universalAssetId, String seriesId, String providerId);

    SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfo(UniversalAssetId universalAssetId);
}
