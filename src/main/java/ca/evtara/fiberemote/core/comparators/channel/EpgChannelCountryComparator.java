/*
 * Orders channels so that those whose country equals the chosen country come before all others;
 * channels on the same side of that split compare as equal, leaving finer ordering to other
 * comparators.
 */
package ca.evtara.fiberemote.core.comparators.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import java.util.Comparator;

public class EpgChannelCountryComparator implements Comparator<EpgChannel>
{
    private final String countryToPrioritize;

    public EpgChannelCountryComparator(String countryToPrioritize)
    {
        this.countryToPrioritize = countryToPrioritize;
    }

    @Override
    public int compare(EpgChannel channel1, EpgChannel channel2)
    {
        // A match maps to 0 and anything else to 1, so a matching channel against a non-matching
        // one gives -1.
        int quantifiedCountry1 = countryToPrioritize.equals(channel1.getCountry()) ? 0 : 1;
        int quantifiedCountry2 = countryToPrioritize.equals(channel2.getCountry()) ? 0 : 1;
        return Integer.compare(quantifiedCountry1, quantifiedCountry2);
    }
}
