/*
 * Picks the channel to play by default from a list. It narrows the list to subscribed channels,
 * then to channels currently playable on the device according to the PlaybackAvailabilityService.
 * The fallback strategy selects which of the three lists goes with the playable list to
 * EpgChannelsFilterUtil, and the first channel it returns is the answer.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.availability.IsCurrentlyPlayableOnDeviceFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelSubscribedFilter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.List;

public final class EpgChannelFinderImpl implements EpgChannelFinder
{
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public EpgChannelFinderImpl(PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public EpgChannel findDefaultPlayableEpgChannel(List<EpgChannel> inputChannels, FallbackStrategy fallbackStrategy)
    {
        // A null or empty input, or an empty result at either filter stage, returns null, so the
        // fallback list is built only when at least one playable channel exists.
        if (SCRATCHCollectionUtils.isNullOrEmpty(inputChannels))
        {
            return null;
        }

        List<EpgChannel> subscribedChannels = FilteredList.from(inputChannels, EpgChannelSubscribedFilter.sharedInstance());
        if (SCRATCHCollectionUtils.isNullOrEmpty(subscribedChannels))
        {
            return null;
        }

        // Filtered from the subscribed subset, so every playable channel is also subscribed.
        List<EpgChannel> playableChannels = FilteredList.from(subscribedChannels, new IsCurrentlyPlayableOnDeviceFilter<EpgChannel>(playbackAvailabilityService));
        if (SCRATCHCollectionUtils.isNullOrEmpty(playableChannels))
        {
            return null;
        }

        List<EpgChannel> fallbackList = getFallbackList(fallbackStrategy, inputChannels, subscribedChannels, playableChannels);
        List<EpgChannel> channelList = EpgChannelsFilterUtil.filterByBestFormatsAndSortChannels(playableChannels, fallbackList);
        // Null when filtering and sorting leave nothing.
        return SCRATCHCollectionUtils.firstOrNull(channelList);
    }

    @SuppressWarnings("incomplete-switch")
    private List<EpgChannel> getFallbackList(FallbackStrategy fallbackStrategy, List<EpgChannel> inputChannels, List<EpgChannel> subscribedChannels, List<EpgChannel> playableChannels)
    {
        // A null strategy makes the enum switch throw NullPointerException, and any constant not
        // listed falls past the switch to UnexpectedEnumValueException.
        switch (fallbackStrategy)
        {
            case ALL_CHANNELS:
                return inputChannels;
            case SUBSCRIBED_CHANNELS:
                return subscribedChannels;
            case PLAYABLE_ON_DEVICE:
                return playableChannels;
        }
        throw new UnexpectedEnumValueException(fallbackStrategy);
    }

}
