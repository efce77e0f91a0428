/*
 * Declares a lookup of live series info by UniversalAssetId. The result is an observable list
 * wrapped in SCRATCHStateData, so one asset id can yield several entries.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalLiveSeriesInfoService {
    SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> liveSeriesInfo(UniversalAssetId universalAssetId);
}
