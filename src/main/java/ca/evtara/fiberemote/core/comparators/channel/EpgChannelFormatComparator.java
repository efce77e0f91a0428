/*
 * Orders channels so that those whose format is the same instance as the configured format sort
 * first; every other pair ties.
 */
package ca.evtara.fiberemote.core.comparators.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;

import java.util.Comparator;

public class EpgChannelFormatComparator implements Comparator<EpgChannel>
{
    private final EpgChannelFormat epgChannelFormat;

    public EpgChannelFormatComparator(EpgChannelFormat epgChannelFormat)
    {
        this.epgChannelFormat = epgChannelFormat;
    }

    @Override
    public int compare(EpgChannel channel1, EpgChannel channel2)
    {
        return Integer.compare(quantifyFormat(channel1), quantifyFormat(channel2));
    }

    private int quantifyFormat(EpgChannel channel)
    {
        // A match scores -1 and anything else 0, so a match against a non-match compares as -1 < 0
        // and the match comes first.
        return epgChannelFormat == channel.getFormat() ? -1 : 0;
    }
}
