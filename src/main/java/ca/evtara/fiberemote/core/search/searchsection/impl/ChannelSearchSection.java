/*
 * Defines the channel search section and a public comparator that orders channel results by
 * number; AllSearchSection reuses this comparator.
 */
package ca.evtara.fiberemote.core.search.searchsection.impl;

import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;

import java.util.Comparator;

public class ChannelSearchSection extends SearchSectionImpl
{
    public static final Comparator<SearchResultItem> COMPARATOR = new Comparator<SearchResultItem>()
    {
        @Override
        public int compare(SearchResultItem lhs, SearchResultItem rhs)
        {
            // Both arguments must be non-null ChannelSearchResultItem instances; anything else
            // throws ClassCastException or NullPointerException. Numbers are compared through
            // IntegerUtils.compareInts.
            return IntegerUtils.compareInts(((ChannelSearchResultItem) lhs).getNumber(), ((ChannelSearchResultItem) rhs).getNumber());
        }
    };

    public ChannelSearchSection(SearchService searchService, SearchSection.Type type, FonseAnalyticsEventPageName analyticsEventPageName)
    {
        super(searchService, type, analyticsEventPageName);
    }

}
