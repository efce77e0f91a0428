/*
 * Adapts the playback availability service to the generic Filter interface. An item passes when
 * the service says it could be played on this device, with subscription status left out of the
 * check. The service is injected once and kept for the filter's lifetime.
 */
package ca.evtara.fiberemote.core.filters.availability;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class CouldBePlayableOnDeviceIgnoreSubscriptionFilter<T extends Playable> implements Filter<T>
{
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public CouldBePlayableOnDeviceIgnoreSubscriptionFilter(PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public boolean passesFilter(T value)
    {
        return playbackAvailabilityService.couldBePlayableOnDeviceIgnoreSubscription(value);
    }
}
