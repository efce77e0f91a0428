/*
 * Supplies, for each rights owner, an observable state holding the PlaybackAvailabilityBundle that
 * answers playability by network and output target.
 */
package ca.evtara.fiberemote.core.playback.availability;

import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlaybackAvailabilityService2 {
    SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> getPlaybackAvailabilityBundle(RightsOwner rightsOwner);
}
