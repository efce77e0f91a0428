/*
 * Turns one trending program into per-channel details. It drops the whole program when the panel
 * asks for unsubscribed content only but any resolved channel is subscribed, then filters the rest
 * by the panel's subscription qualifier. The survivors are wrapped as channel decorators so the
 * shared best-format sort can rank them, and the first ranked wrapper is unwrapped back into its
 * details. The qualifier and both filters are fixed at construction, so one finder serves a single
 * panel setting.
 */
package ca.evtara.fiberemote.core.reco.impl;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelDecorator;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelsFilterUtil;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.NoOpFilter;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelSubscribedFilter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A trending program comes with a list of schedules, each one on its own channel.
 *
 * This class keeps the channels that pass the subscribed content filter and returns the trending program details of
 * the channel with the best format.
 *
 * See code below in {@link #find(TrendingProgram)}
 */
public class BestTrendingProgramFinder
{
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilterQualifier;
    /**
     * Keeps details whose channel is subscribed and also currently playable on the device.
     */
    private final Filter<TrendingProgramDetails> subscribedContentOnlyFilter;
    private final Filter<TrendingProgramDetails> unsubscribedContentOnlyFilter;

    public BestTrendingProgramFinder(
            FilteredEpgChannelService filteredEpgChannelService,
            PlaybackAvailabilityService playbackAvailabilityService,
            CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilterQualifier)
    {
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.subscribedContentFilterQualifier = subscribedContentFilterQualifier;

        // A subscribed channel that is not currently playable on the device is dropped as well, so
        // SUBSCRIBED_ONLY can yield null even when subscribed channels exist.
        this.subscribedContentOnlyFilter = AndFilter.newWithFilters(
                new ChannelIsSubscribedFilter(true),
                new ChannelIsAvailableOnCurrentNetworkTypeFilter(playbackAvailabilityService));

        // The unsubscribed filter has no playability check, so unsubscribed channels pass whatever
        // their playback state.
        this.unsubscribedContentOnlyFilter = new ChannelIsSubscribedFilter(false);
    }

    public TrendingProgramDetails find(TrendingProgram trendingProgram)
    {
        // Schedules whose channel id does not resolve are already left out of this list, so every
        // entry has a real channel.
        List<TrendingProgramDetails> trendingProgramDetails = TrendingProgramDetails
                .convertTrendingProgramToTrendingProgramDetailList(trendingProgram, filteredEpgChannelService);

        // Example: with UNSUBSCRIBED_ONLY and channels A (subscribed) and B (not), the result is
        // null rather than B, because one subscribed schedule rules out the whole program.
        if (shouldIgnoreTrendingProgram(subscribedContentFilterQualifier, trendingProgramDetails))
        {
            return null;
        }

        List<TrendingProgramDetails> filteredTrendingProgramDetails = FilteredList
                .from(trendingProgramDetails, createProgramDetailFilter(subscribedContentFilterQualifier));
        // An empty filtered list ends in null from getBestChannel.
        return getBestChannel(filteredTrendingProgramDetails);
    }

    private TrendingProgramDetails getBestChannel(List<TrendingProgramDetails> trendingProgramDetails)
    {
        List<EpgChannel> epgChannels = wrapTrendingProgramDetailsChannel(trendingProgramDetails);
        // The same list is passed as both arguments, and the first element of the sorted
        // best-format result wins. An empty result gives null.
        EpgChannel channel = SCRATCHCollectionUtils.firstOrNull(
                EpgChannelsFilterUtil.filterByBestFormatsAndSortChannels(epgChannels, epgChannels));
        if (channel == null)
        {
            return null;
        }
        // The cast relies on the utility returning the same wrapper instances it was given, since
        // every channel passed in is a wrapper.
        return ((TrendingProgramDetailsChannelWrapper) channel).trendingProgramDetails;
    }

    private List<EpgChannel> wrapTrendingProgramDetailsChannel(List<TrendingProgramDetails> trendingProgramDetails)
    {
        List<EpgChannel> channels = new ArrayList<EpgChannel>();
        for (TrendingProgramDetails trendingProgramDetail : trendingProgramDetails)
        {
            TrendingProgramDetailsChannelWrapper channelWrapper =
                    new TrendingProgramDetailsChannelWrapper(trendingProgramDetail);
            channels.add(channelWrapper);
        }
        return channels;
    }

    private static boolean shouldIgnoreTrendingProgram(CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilter,
                                                       List<TrendingProgramDetails> trendingProgramDetails)
    {
        // Only UNSUBSCRIBED_ONLY can reject the whole program; every other qualifier returns
        // false.
        if (subscribedContentFilter == CmsPanelQualifiers.SubscribedContentFilter.UNSUBSCRIBED_ONLY)
        {
            for (TrendingProgramDetails trendingProgramDetail : trendingProgramDetails)
            {
                // isSubscribed here is asked of the decorated channel built by
                // TrendingProgramDetails.
                if (trendingProgramDetail.epgChannel.isSubscribed())
                {
                    return true;
                }
            }
        }
        return false;
    }

    private Filter<TrendingProgramDetails> createProgramDetailFilter(
            CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilter)
    {
        // Each qualifier picks one of the filters prepared in the constructor, except
        // NO_FILTERING, which uses the shared no-op filter. Any other value throws.
        return switch (subscribedContentFilter)
        {
            case NO_FILTERING -> NoOpFilter.sharedInstance();
            case SUBSCRIBED_ONLY -> subscribedContentOnlyFilter;
            case UNSUBSCRIBED_ONLY -> unsubscribedContentOnlyFilter;
            default -> throw new UnexpectedEnumValueException(subscribedContentFilter);
        };
    }

    /**
     * Lets a detail go through channel-based utilities as an EpgChannel while keeping a link back
     * to the detail it came from.
     */
    private static class TrendingProgramDetailsChannelWrapper extends EpgChannelDecorator
    {
        private final TrendingProgramDetails trendingProgramDetails;

        TrendingProgramDetailsChannelWrapper(TrendingProgramDetails trendingProgramDetails)
        {
            super(trendingProgramDetails.epgChannel);
            this.trendingProgramDetails = trendingProgramDetails;
        }
    }

    /**
     * Passes details whose subscription state, as judged by the shared subscribed-channel filter,
     * equals the wanted flag. true keeps subscribed channels and false keeps unsubscribed ones.
     */
    private static class ChannelIsSubscribedFilter implements Filter<TrendingProgramDetails>
    {
        private final boolean isSubscribed;
        private final Filter<EpgChannel> delegate;

        private ChannelIsSubscribedFilter(boolean isSubscribed)
        {
            this.isSubscribed = isSubscribed;
            delegate = EpgChannelSubscribedFilter.sharedInstance();
        }

        @Override
        public boolean passesFilter(TrendingProgramDetails item)
        {
            // Example: with isSubscribed false, a channel the delegate rejects gives false ==
            // false, so the detail passes.
            return delegate.passesFilter(item.epgChannel) == isSubscribed;
        }
    }

    /**
     * Keeps details whose channel the playback service reports as currently playable on the
     * device.
     */
    private static class ChannelIsAvailableOnCurrentNetworkTypeFilter
            implements Filter<TrendingProgramDetails>
    {
        private final PlaybackAvailabilityService playbackAvailabilityService;

        private ChannelIsAvailableOnCurrentNetworkTypeFilter(PlaybackAvailabilityService playbackAvailabilityService)
        {
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public boolean passesFilter(TrendingProgramDetails item)
        {
            return playbackAvailabilityService.isCurrentlyPlayableOnDevice(item.epgChannel);
        }
    }

}
