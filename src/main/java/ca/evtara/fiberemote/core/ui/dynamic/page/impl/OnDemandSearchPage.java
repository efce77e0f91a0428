/*
 * Builds an on-demand asset search page on top of BaseSearchPage by supplying its two hooks for a
 * given search text: a searcher that queries on-demand assets and a cell decorator that turns each
 * AssetSearchResultItem into a displayable content item. The constructor passes the services
 * common to search pages up to the base. It keeps the on-demand-specific ones (VOD providers,
 * transactions, downloads and the TV account id observable) only to hand them to the searcher and
 * decorator. Both hooks build a new object on every call, so no per-search state lives in this
 * class.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherAssetsByString;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.AssetSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class OnDemandSearchPage extends BaseSearchPage<AssetSearchResultItem>
{
    private final SearchOperationFactory.SearchVodAssetsByStringOperationFactory searchOperationFactory;
    /**
     * Shared by both hooks: the searcher uses it for the query and the decorator uses it to build
     * content items.
     */
    private final VodProvidersService vodProvidersService;
    private final TransactionServiceProvider transactionServiceProvider;
    /**
     * Not used by this class itself; it is forwarded unchanged to the decorator, so the caller
     * decides which route index results link to.
     */
    private final int pageIndexForRoute;
    private final DownloadAssetService downloadAssetService;
    /**
     * Kept as an observable rather than a resolved value, so the decorator can react when the
     * account id or its loading state changes.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;

    public OnDemandSearchPage(LocalizedString title,
                              FonseAnalyticsEventPageName analyticsEventPageName,
                              SearchOperationFactory.SearchVodAssetsByStringOperationFactory searchOperationFactory,
                              VodProvidersService vodProvidersService,
                              ParentalControlService parentalControlService,
                              NavigationService navigationService,
                              WatchListServiceProvider watchListServiceProvider,
                              TransactionServiceProvider transactionServiceProvider,
                              ArtworkService artworkService,
                              boolean alwaysFetchChildren,
                              int pageIndexForRoute,
                              AnalyticsService analyticsService,
                              DownloadAssetService downloadAssetService,
                              SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                              SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        // Unlike the program and recording pages, this page passes a fixed literal in the tenth
        // position instead of taking it from its caller, so changing it affects every on-demand
        // search page.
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
        this.vodProvidersService = vodProvidersService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.pageIndexForRoute = pageIndexForRoute;
        this.downloadAssetService = downloadAssetService;
        this.tvAccountId = tvAccountId;
    }

    @Override
    protected Searcher<AssetSearchResultItem> getSearcher(String searchText)
    {
        // The literals 20 and 0 match what the people, program and recording pages pass to their
        // searchers. parentalControlService is inherited from the base and comes last here, while
        // the people searcher takes it before the literals.
        return new SearcherAssetsByString(
                searchText,
                null,
                searchOperationFactory,
                20,
                0,
                vodProvidersService,
                parentalControlService);
    }

    @Override
    protected CellDecorator<AssetSearchResultItem> getCellDecorator(String searchText, SCRATCHObservable<Boolean> isVisible)
    {
        // getMaxResultCount() and getAccessibleDescriptionForViewAll() come from the base, so the
        // decorator's limit and accessibility text follow the base's settings. The search text and
        // visibility observable are passed through so each decorator is bound to one query and one
        // visibility stream.
        return new AssetSearchResultItemToContentItemAdapter(
                navigationService,
                getMaxResultCount(),
                pageIndexForRoute,
                getAccessibleDescriptionForViewAll(),
                vodProvidersService,
                transactionServiceProvider, artworkService, analyticsService, downloadAssetService, tvAccountId,
                analyticsEventPageName(), searchText,
                isVisible);
    }
}
