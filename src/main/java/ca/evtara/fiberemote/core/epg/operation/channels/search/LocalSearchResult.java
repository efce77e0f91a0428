package ca.evtara.fiberemote.core.epg.operation.channels.search;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.http.AbstractOperationResult;

import java.util.Collections;
import java.util.List;

/**
 * Result of a local channel search: the matching channels, in the order of the searched list. An
 * empty result (cancelled or failed) has no channels.
 */
public class LocalSearchResult extends AbstractOperationResult<EpgChannel>
{
    private List<EpgChannel> matchingChannelList = Collections.emptyList();

    public static LocalSearchResult createSuccess(List<EpgChannel> matchingChannelList)
    {
        LocalSearchResult result = new LocalSearchResult();
        result.matchingChannelList = matchingChannelList;
        result.setExecuted(true);
        result.initialized = true;
        return result;
    }

    public List<EpgChannel> getMatchingChannelList()
    {
        return matchingChannelList;
    }
}
