/*
 * A search result tied to an EPG channel, which exposes the channel directly, by id, and as
 * observable state data.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface LinkedChannelItem extends SimpleLinkedChannelItem
{
    SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel();

    EpgChannel getChannel();

    String getChannelId();
}
