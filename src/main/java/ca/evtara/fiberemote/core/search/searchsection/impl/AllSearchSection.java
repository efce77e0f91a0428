/*
 * Defines the section that combines every other section kind, with a comparator for mixed result
 * lists. SUB_TYPES holds the six non-ALL kinds. The comparator only ranks two items of the same
 * family, reusing the channel and recordings comparators, and treats every other pair as equal.
 */
package ca.evtara.fiberemote.core.search.searchsection.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Comparator;
import java.util.List;

public class AllSearchSection extends SearchSectionImpl
{
    /**
     * Lists every Type constant except ALL, in the order they are declared in SearchSection.Type.
     */
    private static final List<SearchSection.Type> SUB_TYPES = TiCollectionsUtils.listOf(SearchSection.Type.CHANNELS, SearchSection.Type.PROGRAMS,
            SearchSection.Type.SERIES, SearchSection.Type.RECORDINGS, SearchSection.Type.PEOPLE, SearchSection.Type.ON_DEMAND);
    
    private static final Comparator<SearchResultItem> COMPARATOR = new Comparator<SearchResultItem>()
    {
        
        @Override
        public int compare(SearchResultItem lhs, SearchResultItem rhs)
        {
            // A null on either side compares as equal, so neither comparator below ever receives a
            // null item.
            if (lhs == null || rhs == null)
            {
                return 0;
            }
            // The instanceof checks make the casts inside the reused comparators succeed. Two
            // channels are ordered by channel number, and two programs are passed to the
            // recordings comparator, which orders them by start date.
            if ((lhs instanceof ChannelSearchResultItem) && (rhs instanceof ChannelSearchResultItem))
            {
                return ChannelSearchSection.COMPARATOR.compare(lhs, rhs);
            }
            if ((lhs instanceof ProgramSearchResultItem) && (rhs instanceof ProgramSearchResultItem))
            {
                return RecordingsSearchSection.COMPARATOR.compare(lhs, rhs);
            }
            
            // A channel paired with a program, or any other mix, returns 0. A stable sort such as
            // Collections.sort leaves such pairs in their incoming order.
            return 0;
        }
    };
    
    public AllSearchSection(SearchService searchService, SearchSection.Type type, FonseAnalyticsEventPageName analyticsEventPageName)
    {
        super(searchService, type, analyticsEventPageName);
    }
    
}
