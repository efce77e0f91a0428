/*
 * Chains several channel comparators into one, consulting them in list order and letting the first
 * non-tie decide, as in a multi-key sort.
 */
package ca.evtara.fiberemote.core.comparators.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import java.util.Comparator;
import java.util.List;

public class EpgChannelMultipleComparators implements Comparator<EpgChannel>
{
    private final List<Comparator<EpgChannel>> comparators;

    public EpgChannelMultipleComparators(List<Comparator<EpgChannel>> comparators)
    {
        this.comparators = comparators;
    }

    @Override
    public int compare(EpgChannel channel1, EpgChannel channel2)
    {
        // With no comparators every pair ties.
        if (comparators.isEmpty())
        {
            return 0;
        }

        // The loop stops before the last comparator, whose result is returned as is, tie or not;
        // e.g. with [country, number], a country tie falls through to number order.
        for(int index = 0; index < comparators.size() - 1; index++)
        {
            int comparison = comparators.get(index).compare(channel1, channel2);
            if(comparison != 0)
            {
                return comparison;
            }
        }

        return comparators.get(comparators.size() - 1).compare(channel1, channel2);
    }
}
