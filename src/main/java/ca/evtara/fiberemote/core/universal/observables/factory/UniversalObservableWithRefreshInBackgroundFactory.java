/*
 * Declares six factory methods that each take a universal asset id and return an observable of
 * state data wrapping a list. The lists cover VOD assets, VOD and live series info, live program
 * schedules for a single asset or a series, and persisted VOD assets.
 */
package ca.evtara.fiberemote.core.universal.observables.factory;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalObservableWithRefreshInBackgroundFactory
{
    /**
     * The season number is a string and is handed unchanged to the observable that the
     * implementation builds.
     */
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> createSeriesVodAssetsObservable(UniversalAssetId universalAssetId, String seasonNumber);
    SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> createSeriesInfoObservable(UniversalAssetId universalAssetId);
    SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> createLiveSeriesInfoObservable(UniversalAssetId universalAssetId);
    SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> createSeriesLiveProgramScheduleObservable(UniversalAssetId universalAssetId);
    SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> createSingleAssetLiveProgramScheduleObservable(UniversalAssetId universalAssetId);
    /**
     * Only this method also takes a store type, which the implementation passes on to the
     * observable it builds.
     */
    SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>>  createSingleAssetPersistedVodAssetsObservable(UniversalAssetId myUniversalAssetId, StoreType storeType);
}
