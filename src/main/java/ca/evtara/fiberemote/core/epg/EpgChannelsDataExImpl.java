/*
 * Wraps an EpgChannelsData and forwards the channel list, filtered list, id and call-sign lookups
 * to it. It adds lookup by PVR channel id through a map built once in the constructor. Later
 * changes to the delegate's channels are seen by channels() but not by channelsByPvrId, whose
 * index stays as it was at construction.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgChannelsDataExImpl implements EpgChannelsDataEx {

    private final EpgChannelsData delegate;
    /**
     * Maps each PVR channel id to the channels sharing it, in the order they appear in the
     * delegate's list.
     */
    private final Map<String, List<EpgChannel>> channelsByPvrChannelId;

    public EpgChannelsDataExImpl(EpgChannelsData delegate) {
        this.delegate = delegate;
        this.channelsByPvrChannelId = new HashMap<>();

        for (EpgChannel channel : SCRATCHCollectionUtils.safeIterable(delegate.getAllChannels().getList())) {
            // HashMap allows a null key, so channels without a PVR channel id are grouped together
            // under null.
            List<EpgChannel> channels = channelsByPvrChannelId.get(channel.getPvrChannelId());
            if (channels == null) {
                channels = new ArrayList<EpgChannel>();
                channelsByPvrChannelId.put(channel.getPvrChannelId(), channels);
            }
            channels.add(channel);
        }

    }


    public static EpgChannelsDataEx createFromDelegate(final EpgChannelsData delegate) {
        return new EpgChannelsDataExImpl(delegate);
    }

    @Override
    public List<EpgChannel> channels() {
        return delegate.getAllChannels().getList();
    }

    @Override
    public List<EpgChannel> filteredChannels() {
        return delegate.getFilteredChannels().getList();
    }

    @Override
    public EpgChannel channelById(String id) {
        return delegate.getChannelById(id);
    }

    @Override
    public List<EpgChannel> channelsByCallSign(String callSign) {
        return delegate.getChannelsByCallSign(callSign);
    }

    @Override
    public List<EpgChannel> channelsByPvrId(String pvrId) {
        // Returns null for an id that was never indexed, not an empty list. The list returned is
        // the index's own, so changing it changes later results.
        return channelsByPvrChannelId.get(pvrId);
    }
}
