package ca.evtara.fiberemote.core.search.searchsection.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;

/**
 * A section of the search results: the kind of results it shows, the service that searches them
 * and the page name its analytics events report.
 */
public class SearchSectionImpl implements SearchSection
{
    protected final SearchService searchService;
    protected final SearchSection.Type type;
    protected final FonseAnalyticsEventPageName analyticsEventPageName;

    public SearchSectionImpl(SearchService searchService, SearchSection.Type type, FonseAnalyticsEventPageName analyticsEventPageName)
    {
        this.searchService = searchService;
        this.type = type;
        this.analyticsEventPageName = analyticsEventPageName;
    }
}
