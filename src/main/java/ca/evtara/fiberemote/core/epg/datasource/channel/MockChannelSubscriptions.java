/*
 * Turns three editable strings into sets of channel numbers: one for channels to force as
 * subscribed, one for channels to force as not subscribed, and one for channels to delete. Each
 * string is read again on every call, so a change to a MutableString shows up in the next result.
 * The parsing is shared: the text is split on spaces and commas, each piece is trimmed and parsed,
 * and zero results are dropped.
 */
package ca.evtara.fiberemote.core.epg.datasource.channel;

import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.ticore.util.MutableString;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MockChannelSubscriptions
{
    private final MutableString channelSubscribedStr;
    private final MutableString channelUnsubscribedStr;
    private final MutableString forcedDeletedChannelNumbersStr;

    public MockChannelSubscriptions(MutableString channelSubscribedStr, MutableString channelUnsubscribedStr, MutableString forcedDeletedChannelNumbersStr)
    {
        super();
        this.channelSubscribedStr = channelSubscribedStr;
        this.channelUnsubscribedStr = channelUnsubscribedStr;
        this.forcedDeletedChannelNumbersStr = forcedDeletedChannelNumbersStr;
    }

    /**
     * Pieces that yield 0 are skipped, so 0 can never be a channel number here, and a HashSet
     * keeps only one copy of a repeated number.
     */
    private Set<Integer> extractChannelList(String[] channelsStr)
    {
        Set<Integer> ret = new HashSet<Integer>();
        for (String channelStr : channelsStr)
        {
            int value = IntParser.strToIntWithDefault(channelStr.trim(), 0);
            if (value != 0)
            {
                ret.add(value);
            }
        }
        return ret;
    }

    public Set<Integer> forcedSubscribedChannelNumbers()
    {
        String subscribedList = channelSubscribedStr.getValue();
        return channelNumberSetFromString(subscribedList);
    }

    public Set<Integer> forcedNotSubscribedChannelNumbers()
    {
        String forcedChannelList = channelUnsubscribedStr.getValue();
        return channelNumberSetFromString(forcedChannelList);
    }

    public Set<Integer> forcedDeletedChannelNumbersStr()
    {
        String deletedChannelsList = forcedDeletedChannelNumbersStr.getValue();
        return channelNumberSetFromString(deletedChannelsList);
    }

    private Set<Integer> channelNumberSetFromString(String channelList)
    {
        // Example: "12,0,12" splits into "12", "0" and "12", which gives the set {12}.
        String[] channelsStrTab = channelList.split("([ ,])");
        // Wrapped as unmodifiable so callers can't change the set they receive; a new set is built
        // on each call.
        return Collections.unmodifiableSet(extractChannelList(channelsStrTab));
    }
}
