/*
 * Turns an observable state of persisted VOD asset lists into an observable state of full VodAsset
 * lists.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface VodAssetDecorator {
    SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> decorate(SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> persistedVodAssetObservable);
}
