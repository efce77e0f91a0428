/*
 * Turns a stream of VodAsset state data into a stream of Downloadable state data wrapping those
 * vod assets.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface VodAssetObservableFactory {
    public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> create(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAssetStateDataSCRATCHObservable);

}
