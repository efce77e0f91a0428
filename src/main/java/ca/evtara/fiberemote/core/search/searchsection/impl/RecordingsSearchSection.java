/*
 * Defines the recordings search section and a public comparator that orders program results by
 * start date; AllSearchSection reuses it for pairs of programs.
 */
package ca.evtara.fiberemote.core.search.searchsection.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.util.Comparator;

public class RecordingsSearchSection extends SearchSectionImpl
{
    public static final Comparator<SearchResultItem> COMPARATOR = new Comparator<SearchResultItem>()
    {
        @Override
        public int compare(SearchResultItem lhs, SearchResultItem rhs)
        {
            // Both items must be non-null ProgramSearchResultItem instances, since they are cast
            // and dereferenced before any comparison. Only the start dates are handed to the
            // null-safe date compare.
            return SCRATCHDateUtils.nullSafeDateCompare(((ProgramSearchResultItem) lhs).getStartDate(), ((ProgramSearchResultItem) rhs).getStartDate());
        }
    };
    
    public RecordingsSearchSection(SearchService searchService, SearchSection.Type type, FonseAnalyticsEventPageName analyticsEventPageName)
    {
        super(searchService, type, analyticsEventPageName);
    }
    
}
