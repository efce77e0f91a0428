/*
 * Decorates on-demand asset search results as content-item cells. The base class limits the list
 * and combines the cells; doDecorate builds one AssetSearchResultItemContentItem per result. Each
 * item gets the base class's navigation callback and keyboard shortcut factory, a composite
 * subscription strategy, and analytics parameters for the configured page name. The "view all"
 * route comes from mapping createSearchPageRoute through ToViewAllRouteFunction with the page
 * index, the search string and "onDemand".
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ToViewAllRouteFunction;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;

public class AssetSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<AssetSearchResultItem>
{
    private final AnalyticsService analyticsService;
    private final VodProviderForIdService vodProviderForIdService;
    private final ArtworkService artworkService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final String searchString;
    private final SCRATCHObservable<Boolean> createSearchPageRoute;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final DownloadAssetService downloadAssetService;
    /**
     * Index of the page that the "view all" route targets, handed to ToViewAllRouteFunction.
     */
    private final int pageIndexForRoute;

    public AssetSearchResultItemToContentItemAdapter(NavigationService navigationService,
                                                     int maxResultCount,
                                                     int pageIndexForRoute,
                                                     String accessibleDescriptionForViewAll,
                                                     VodProviderForIdService vodProviderForIdService,
                                                     TransactionServiceProvider transactionServiceProvider,
                                                     ArtworkService artworkService,
                                                     AnalyticsService analyticsService,
                                                     DownloadAssetService downloadAssetService,
                                                     SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                                     FonseAnalyticsEventPageName analyticsEventPageName,
                                                     String searchString,
                                                     SCRATCHObservable<Boolean> createSearchPageRoute)
    {
        // Passes cardsCanStack as false, so the route strategy shared by the click callbacks and
        // keyboard shortcuts is built with false for these cells.
        super(navigationService, false, maxResultCount, accessibleDescriptionForViewAll);
        this.pageIndexForRoute = pageIndexForRoute;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.artworkService = artworkService;
        this.analyticsService = analyticsService;
        this.downloadAssetService = downloadAssetService;
        this.tvAccountId = tvAccountId;
        this.analyticsEventPageName = analyticsEventPageName;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(AssetSearchResultItem item)
    {
        // Each item gets a new composite of ONLY_SUBSCRIBED and ONLY_EXTERNAL_SUBSCRIPTION, which
        // its playability check uses.
        VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite composite = new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(
                Arrays.asList(VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED, VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION));
        // The click callback and the keyboard shortcut factory are created per item, so each cell
        // navigates to its own result.
        AssetSearchResultItemContentItem assetSearchResultItemContentItem = new AssetSearchResultItemContentItem(item,
                vodProviderForIdService,
                transactionServiceProvider,
                composite,
                artworkService,
                callbackFactory.createCallback(item),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(item),
                analyticsService, downloadAssetService, tvAccountId, AnalyticsEventParametersBuilder.from(analyticsEventPageName));
        // The cell is handed back through a new state observable already set to success with the
        // item. The combined list in the base class therefore has nothing to wait for from this
        // cell.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(assetSearchResultItemContentItem);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // The route is re-derived each time createSearchPageRoute emits. The result of map is
        // wrapped with ofNullable, and the base class adds a "view all" cell only when that
        // optional is present.
        return SCRATCHOptional.<SCRATCHObservable<String>>ofNullable(createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "onDemand")));
    }
}
