/*
 * Sorts channels by ascending channel number through one shared instance, which works because the
 * comparator holds no fields and its constructor is private.
 */
package ca.evtara.fiberemote.core.comparators.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import java.util.Comparator;

public final class EpgChannelNumberComparator implements Comparator<EpgChannel>
{
    private static final EpgChannelNumberComparator sharedInstance = new EpgChannelNumberComparator();

    private EpgChannelNumberComparator()
    {
    }

    public static Comparator<EpgChannel> sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public int compare(EpgChannel epgChannel1, EpgChannel epgChannel2)
    {
        int channelNumber1 = epgChannel1.getChannelNumber();
        int channelNumber2 = epgChannel2.getChannelNumber();
        // The explicit branches yield only -1, 0 or 1; e.g. channels 5 and 12 give -1, so channel
        // 5 sorts first.
        if (channelNumber1 < channelNumber2)
        {
            return -1;
        }
        else if (channelNumber1 == channelNumber2)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

}
