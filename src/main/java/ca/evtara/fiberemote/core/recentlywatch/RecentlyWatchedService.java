package ca.evtara.fiberemote.core.recentlywatch;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface RecentlyWatchedService extends Serializable
{
    /**
     * Observable of the recently watched channel list.
     */
    SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> recentChannels();

    /**
     * Add a channel to the recently watched list.
     *
     * @param epgChannel the channel to add to the recently watched list
     */
    void addRecentChannel(EpgChannel epgChannel);

    /**
     * Returns the last watched channel
     */
    EpgChannel getLastWatchedChannel();

    /**
     * Observable of the last watched channel.
     */
    SCRATCHObservable<EpgChannel> lastWatchedChannelObservable();

    /**
     * Clear all of the recently watched channels.
     */
    void clearRecentChannels();

    /**
     * Returns a copy of the recent channels list (no observable).
     */
    List<EpgChannel> getRecentChannelsListCopy();
}
