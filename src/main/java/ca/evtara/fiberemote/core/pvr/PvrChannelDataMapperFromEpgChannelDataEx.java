/*
 * Builds PvrChannelData for a PVR id from the EPG channels that EpgChannelsDataEx lists under it,
 * treating a null list as empty.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PvrChannelDataMapperFromEpgChannelDataEx implements PvrChannelDataByPvrIdMapper
{
    private final EpgChannelsDataEx channelsData;

    public PvrChannelDataMapperFromEpgChannelDataEx(EpgChannelsDataEx channelsData)
    {
        this.channelsData = channelsData;

    }

    @Override
    public PvrChannelData channelDataByPvrId(String pvrId)
    {
        List<String> channelIds = new ArrayList<String>();
        Set<Resolution> resolutions = new HashSet<Resolution>();
        for (EpgChannel channel : SCRATCHCollectionUtils.nullSafe(channelsData.channelsByPvrId(pvrId)))
        {
            channelIds.add(channel.getId());
            resolutions.add(channel.getResolution());
        }

        // Sorting makes equal channel sets give equal PvrChannelData whatever their order; it is a
        // string sort, so ["9","10"] becomes ["10","9"]. With no channels, the single id "PVR"
        // replaces an empty list.
        if (!channelIds.isEmpty())
        {
            Collections.sort(channelIds);
        } else
        {
            channelIds.add("PVR");
        }
        // Highest resolution by natural order across all the channels, or UNKNOWN when there are
        // none.
        Resolution resolution = !resolutions.isEmpty() ? Collections.max(resolutions) : Resolution.UNKNOWN;


        return new PvrChannelData(Collections.unmodifiableList(channelIds), resolution);
    }
}
