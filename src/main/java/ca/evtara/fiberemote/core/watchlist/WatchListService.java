/*
 * Exposes a watch list of VOD assets as observable state. Adding and removing an asset each return
 * a Boolean promise. Membership is derived from an observable asset, and invalidateData is also
 * offered.
 */
package ca.evtara.fiberemote.core.watchlist;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface WatchListService extends Serializable {

    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> watchList();

    SCRATCHPromise<Boolean> addToWatchList(VodAsset vodAsset);

    SCRATCHPromise<Boolean> removeFromWatchList(VodAsset vodAsset);

    SCRATCHObservable<SCRATCHStateData<Boolean>> isInWatchList(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset);

    void invalidateData();

}
