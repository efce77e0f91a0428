package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.epg.EpgChannel;

/**
 * A channel found by a search.
 */
public interface ChannelSearchResultItem extends SearchResultItem
{
    int getNumber();

    EpgChannel getChannel();
}
