/*
 * Sorts subscribed channels before unsubscribed ones, exposed through a single shared instance
 * because the comparator holds no state.
 */
package ca.evtara.fiberemote.core.comparators.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import java.util.Comparator;

public final class EpgChannelSubscriptionComparator implements Comparator<EpgChannel>
{
    private static final EpgChannelSubscriptionComparator sharedInstance = new EpgChannelSubscriptionComparator();

    private EpgChannelSubscriptionComparator()
    {
    }

    public static Comparator<EpgChannel> sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public int compare(EpgChannel epgChannel1, EpgChannel epgChannel2)
    {
        boolean isSubscribed1 = epgChannel1.isSubscribed();
        boolean isSubscribed2 = epgChannel2.isSubscribed();
        // Only a subscribed first channel against an unsubscribed second gives -1; two subscribed
        // or two unsubscribed channels tie at 0, and the reverse case gives 1.
        if (!isSubscribed2 & isSubscribed1)
        {
            return -1;
        }
        else if (isSubscribed1 == isSubscribed2)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

}
