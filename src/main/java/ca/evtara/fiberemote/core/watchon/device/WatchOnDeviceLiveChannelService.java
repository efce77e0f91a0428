/*
 * Exposes the channel to play as an observable of state data wrapping a Playable, which can also
 * report a pending state.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface WatchOnDeviceLiveChannelService {
    SCRATCHObservable<SCRATCHStateData<Playable>> channel();
}
