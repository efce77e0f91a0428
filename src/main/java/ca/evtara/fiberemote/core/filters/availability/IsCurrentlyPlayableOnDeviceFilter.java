/*
 * Wraps the playback availability service as a Filter that passes only items the service reports
 * as playable on this device right now. The check is delegated on each call, so the answer follows
 * the service's state at that moment.
 */
package ca.evtara.fiberemote.core.filters.availability;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class IsCurrentlyPlayableOnDeviceFilter<T extends Playable> implements Filter<T>
{
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public IsCurrentlyPlayableOnDeviceFilter(PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public boolean passesFilter(T value)
    {
        return playbackAvailabilityService.isCurrentlyPlayableOnDevice(value);
    }
}
