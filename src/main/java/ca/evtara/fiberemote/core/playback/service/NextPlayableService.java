/*
 * Declares lookups of what plays next: one resolves the next Playable after a current one as
 * observable state data, and the other yields an observable list of VOD assets following a given
 * asset. The interface extends Serializable.
 */
package ca.evtara.fiberemote.core.playback.service;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface NextPlayableService extends Serializable
{
    SCRATCHObservable<SCRATCHStateData<Playable>> findNextPlayable(Playable currentPlayable);

    SCRATCHObservable<List<VodAsset>> findAllNextPlayables(VodAsset vodAsset);
}
