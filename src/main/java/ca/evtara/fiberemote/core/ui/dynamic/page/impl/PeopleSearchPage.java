/*
 * Builds a people search page on BaseSearchPage. It supplies a searcher that looks up people by
 * text and a decorator that turns each PersonSearchResultItem into a content item. Unlike the
 * on-demand page, it needs no VOD, transaction or download services. The decorator only gets
 * navigation, the result limit, the route index, accessibility text, analytics and the query. It
 * also reports a person-specific item type instead of the base's value.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherPeopleByString;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.PersonSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class PeopleSearchPage extends BaseSearchPage<PersonSearchResultItem>
{
    private final SearchOperationFactory.SearchPeopleByStringOperationFactory searchOperationFactory;
    /**
     * Only passed on to the decorator, for the route that results lead to.
     */
    private final int pageIndexForRoute;

    public PeopleSearchPage(LocalizedString title,
                            FonseAnalyticsEventPageName analyticsEventPageName,
                            SearchOperationFactory.SearchPeopleByStringOperationFactory searchOperationFactory,
                            ParentalControlService parentalControlService,
                            NavigationService navigationService,
                            WatchListServiceProvider watchListServiceProvider,
                            ArtworkService artworkService,
                            boolean alwaysFetchChildren,
                            int pageIndexForRoute,
                            AnalyticsService analyticsService,
                            SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        // Passes the same fixed literal in the tenth position as the on-demand page.
        super(title,
                analyticsEventPageName,
                parentalControlService,
                navigationService,
                artworkService,
                watchListServiceProvider,
                alwaysFetchChildren,
                10,
                analyticsService,
                sessionConfiguration);
        this.searchOperationFactory = searchOperationFactory;
        this.pageIndexForRoute = pageIndexForRoute;

    }

    @Override
    protected Searcher<PersonSearchResultItem> getSearcher(String searchText)
    {
        // The argument order differs from the on-demand searcher: parentalControlService comes
        // before the literals 20 and 0. Moving these arguments as a group between searchers would
        // mix them up.
        return new SearcherPeopleByString(
                searchText,
                null,
                searchOperationFactory,
                parentalControlService,
                20,
                0
        );
    }

    @Override
    protected CellDecorator<PersonSearchResultItem> getCellDecorator(String searchText, SCRATCHObservable<Boolean> isVisible)
    {
        // A new adapter for each query. It is bound to this search text and visibility stream, and
        // the page keeps no reference to it.
        return new PersonSearchResultItemToContentItemAdapter(
                navigationService,
                getMaxResultCount(),
                pageIndexForRoute,
                getAccessibleDescriptionForViewAll(),
                analyticsService,
                analyticsEventPageName(),
                searchText,
                isVisible
        );
    }

    @Override
    public FlowPanel.ItemType getItemType()
    {
        // Overrides the base so the panel holding these results treats them as person items rather
        // than whatever the base reports.
        return FlowPanel.ItemType.CONTENT_ITEM_PERSON;
    }
}
