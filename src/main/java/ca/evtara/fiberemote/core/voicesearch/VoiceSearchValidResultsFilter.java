/*
 * Filters a voice search result list against the current full channel list. Results that are not
 * channels pass through unchanged. A channel result is kept only if a channel with the same
 * supplier id exists and the channel finder reports it playable on this device. Output keeps the
 * input order in a new list, and the input list is left as it is.
 */
package ca.evtara.fiberemote.core.voicesearch;

import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultType;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Built once per result list and applied to each channel update, so the same results are filtered
 * again whenever the data changes.
 */
class VoiceSearchValidResultsFilter implements SCRATCHFunction<EpgAllChannelsData, List<VoiceSearchResultDetailed>>
{
    private final List<VoiceSearchResultDetailed> results;
    private final EpgChannelFinder                epgChannelFinder;

    VoiceSearchValidResultsFilter(List<VoiceSearchResultDetailed> results,
                                  EpgChannelFinder epgChannelFinder)
    {
        this.results = results;
        this.epgChannelFinder = epgChannelFinder;
    }

    @Override
    public List<VoiceSearchResultDetailed> apply(EpgAllChannelsData data)
    {
        // Example: with results [channel "x", program P] and no channel whose supplier id is "x",
        // the output is [P].
        List<VoiceSearchResultDetailed> validResults = new ArrayList<VoiceSearchResultDetailed>();
        for (VoiceSearchResultDetailed searchResult : results)
        {
            if (VoiceSearchResultType.CHANNEL.equals(searchResult.getType()))
            {
                validateChannel(data, searchResult, validResults);
            }
            else
            {
                validResults.add(searchResult);
            }
        }
        return validResults;
    }

    private void validateChannel(EpgAllChannelsData data,
                                 VoiceSearchResultDetailed searchResult,
                                 List<VoiceSearchResultDetailed> validResults)
    {
        EpgChannel matchingChannel = findMatchingChannel(data, searchResult);
        if (matchingChannel == null)
        {
            // channel is not in the list of all channels
            return;
        }
        // The matched channel is wrapped in a one-element list, so a non-null answer means that
        // exact channel is playable on this device.
        EpgChannel defaultPlayableEpgChannel = epgChannelFinder.findDefaultPlayableEpgChannel(TiCollectionsUtils.listOf(matchingChannel), EpgChannelFinder.FallbackStrategy.PLAYABLE_ON_DEVICE);
        if (defaultPlayableEpgChannel == null)
        {
            // channel exists, but is not playable on this device
            return;
        }
        validResults.add(searchResult);
    }

    /**
     * Linear scan that returns the first channel whose supplier id equals the result's supplier
     * id; later channels with the same id are ignored.
     */
    private EpgChannel findMatchingChannel(EpgAllChannelsData data, VoiceSearchResultDetailed searchResult)
    {
        for (EpgChannel channel : data.getAllChannels().getList())
        {
            if (channel.getSupplierId().getId().equals(searchResult.getId().getSupplierId()))
            {
                return channel;
            }
        }
        return null;
    }
}
