/*
 * Builds the filter that decides which channels can be tuned on a given device type. A channel
 * qualifies on a handheld when it is subscribed or premium. For every other device type it must
 * also not be mobility exclusive. Each call builds new composite filters around the shared
 * subscribed and premium instances.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.filters.CompositeFilter;
import ca.evtara.fiberemote.core.filters.NotFilter;
import ca.evtara.fiberemote.core.filters.OrFilter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.ticore.filters.Filter;

public final class TunableChannelFilterHelper {

    public static Filter<EpgChannel> getTunableChannelFilterForWatchableDeviceType(WatchableDeviceType watchableDeviceType, PlaybackAvailabilityService playbackAvailabilityService) {
        // Only HANDHELD takes the device path; every other value, including null, gets the TV
        // filter, which uses the availability service.
        if (watchableDeviceType == WatchableDeviceType.HANDHELD) {
            return createTunableChannelFilterForWatchOnDevice();
        } else {
            return createTunableChannelFilterForWatchOnTv(playbackAvailabilityService);
        }
    }

    private static Filter<EpgChannel> createBaseTunableChannelFilter() {
        CompositeFilter<EpgChannel> filter = new OrFilter<EpgChannel>();
        filter.addSubFilter(EpgChannelSubscribedFilter.sharedInstance());
        filter.addSubFilter(PremiumChannelFilter.sharedInstance());
        return filter;
    }

    private static Filter<EpgChannel> createTunableChannelFilterForWatchOnDevice() {
        return createBaseTunableChannelFilter();
    }

    private static Filter<EpgChannel> createTunableChannelFilterForWatchOnTv(PlaybackAvailabilityService playbackAvailabilityService) {
        CompositeFilter<EpgChannel> filter = new AndFilter<EpgChannel>();
        filter.addSubFilter(createBaseTunableChannelFilter());
        // Wrapping it in NotFilter drops channels the service reports as exclusive. Because that
        // filter returns false when the answer is missing or failed, such channels stay tunable on
        // TV.
        filter.addSubFilter(new NotFilter<EpgChannel>(new EpgChannelMobilityExclusiveFilter(playbackAvailabilityService)));
        return filter;
    }
}
