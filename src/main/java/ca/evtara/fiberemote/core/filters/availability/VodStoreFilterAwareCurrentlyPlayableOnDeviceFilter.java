/*
 * Narrows the current-device playability filter so it applies only when the VOD store filter is
 * set to phone-only. With any other option every item passes without the playback service being
 * asked.
 */
package ca.evtara.fiberemote.core.filters.availability;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class VodStoreFilterAwareCurrentlyPlayableOnDeviceFilter<T extends Playable> extends IsCurrentlyPlayableOnDeviceFilter<T>
{
    private final VodStoreFilterAvailability vodStoreFilterAvailability;

    public VodStoreFilterAwareCurrentlyPlayableOnDeviceFilter(PlaybackAvailabilityService playbackAvailabilityService,
                                                              VodStoreFilterAvailability vodStoreFilterAvailability)
    {
        super(playbackAvailabilityService);
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
    }

    @Override
    public boolean passesFilter(T value)
    {
        // Example: with option PHONE_ONLY and an item not playable here, false || false gives
        // false; any other option returns true before super runs. The option is read again on each
        // call.
        return vodStoreFilterAvailability.getValue() != AssetAvailabilityOption.PHONE_ONLY || super.passesFilter(value);
    }
}
