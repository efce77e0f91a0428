/*
 * Keeps only rights owners that the playback availability service reports as playable on the
 * current device right now.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

public class RightsOwnerPlaybackAvailabilityFilter<T extends RightsOwner> implements Filter<T> {

    private final PlaybackAvailabilityService playbackAvailabilityService;

    public RightsOwnerPlaybackAvailabilityFilter(PlaybackAvailabilityService playbackAvailabilityService) {
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public boolean passesFilter(T tuple) {
        // The decision is made again on each call, so the same item can pass or fail as the
        // service's answer changes.
        return playbackAvailabilityService.isCurrentlyPlayableOnDevice(tuple);
    }

}
