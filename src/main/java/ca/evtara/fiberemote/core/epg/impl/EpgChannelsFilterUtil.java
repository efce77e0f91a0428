/*
 * Static helper that keeps only the channels in the best format present, then orders them by
 * channel number with Canadian channels first. If no source channel is UHD or HD, it falls back to
 * the caller's own list.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.comparators.channel.EpgChannelCountryComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelNumberComparator;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelFormatFilter;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class EpgChannelsFilterUtil
{
    /**
     * Shared comparator that moves channels with country "CAN" ahead of the others.
     */
    private static final Comparator<EpgChannel> EPG_CHANNELS_CANADIAN_FIRST = new EpgChannelCountryComparator("CAN");

    public static List<EpgChannel> filterByBestFormatsAndSortChannels(List<EpgChannel> sourceChannels, List<EpgChannel> channels)
    {
        List<EpgChannelFormat> formatOrder = TiCollectionsUtils.listOf(EpgChannelFormat.UHD, EpgChannelFormat.HD);
        // UHD is tried before HD. For example, a source with two UHD and five HD channels yields
        // just the two UHD ones.
        List<EpgChannel> sortedChannels = getFirstNonEmptyFilteredEpgChannelListForFormatInOrder(sourceChannels, formatOrder);
        if (!SCRATCHCollectionUtils.isNullOrEmpty(sortedChannels))
        {
            channels = sortedChannels;
        }
        // Collections.sort is stable, so the later country sort keeps number order within each
        // country group. The chosen list is sorted in place and must therefore support
        // modification.
        Collections.sort(channels, EpgChannelNumberComparator.sharedInstance());
        Collections.sort(channels, EPG_CHANNELS_CANADIAN_FIRST);
        // Returns a read-only view over the list that was sorted in place.
        return Collections.unmodifiableList(channels);
    }

    private static List<EpgChannel> getFirstNonEmptyFilteredEpgChannelListForFormatInOrder(List<EpgChannel> channels,
            List<EpgChannelFormat> orderOfPriority)
    {
        for (EpgChannelFormat format : orderOfPriority)
        {
            List<EpgChannel> filteredEntitleChannelsList = FilteredList.from(channels, new EpgChannelFormatFilter(format));
            if (SCRATCHCollectionUtils.isNotEmpty(filteredEntitleChannelsList))
            {
                return filteredEntitleChannelsList;
            }
        }
        // Returned when neither format matches, so the caller falls back to its own list.
        return Collections.emptyList();
    }
}
