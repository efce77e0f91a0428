/*
 * Search page that finds series by text. For each search string it builds a series searcher, and
 * for each result cell an adapter that turns a series result into a content item. Listing, paging
 * and the shared services come from BaseSearchPage. This class feeds that base with its own search
 * operation factory, channel lookup service and route page index.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherSeriesByString;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.SeriesSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class SeriesSearchPage extends BaseSearchPage<SeriesSearchResultItem> {

    private final AllSearchOperationFactory searchOperationFactory;
    private final ChannelByIdService channelByIdService;
    /**
     * Only forwarded to the cell adapter; the page itself does not read it.
     */
    private final int pageIndexForRoute;

    public SeriesSearchPage(LocalizedString title, FonseAnalyticsEventPageName analyticsEventPageName, AllSearchOperationFactory searchOperationFactory, 
                            ChannelByIdService channelByIdService, ParentalControlService parentalControlService, NavigationService navigationService, 
                            ArtworkService artworkService, WatchListServiceProvider watchListServiceProvider, boolean hasMoreData, int pageIndexForRoute, 
                            AnalyticsService analyticsService, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // The remaining services go to the base class, and the overrides below read them back
        // through its inherited fields.
        super(title, analyticsEventPageName, parentalControlService, navigationService, artworkService, 
              watchListServiceProvider, hasMoreData, 10, analyticsService, sessionConfigurationObservable);
        this.searchOperationFactory = searchOperationFactory;
        this.channelByIdService = channelByIdService;
        this.pageIndexForRoute = pageIndexForRoute;
    }

    @Override
    protected Searcher<SeriesSearchResultItem> getSearcher(String searchText) {
        // A fresh searcher is built for each search text, so no searcher state carries over
        // between queries; the null and numeric arguments are the same for every search.
        return new SearcherSeriesByString(searchText, null, searchOperationFactory, parentalControlService, 20, 0);
    }

    @Override
    protected CellDecorator<SeriesSearchResultItem> getCellDecorator(String searchText,
            SCRATCHObservable<Boolean> isSelected) {
        // The isSelected observable is passed straight through so each cell can reflect its own
        // selection; the result limit and the view-all description come from the base page, and
        // searchText is forwarded unchanged.
        return new SeriesSearchResultItemToContentItemAdapter(navigationService, getMaxResultCount(), pageIndexForRoute, getAccessibleDescriptionForViewAll(),
                channelByIdService, artworkService, analyticsService, analyticsEventPageName(), searchText, isSelected);
    }

}
