/*
 * Turns CMS link nodes that point at SVOD providers into VodProviderBannerItem cells.
 * createCellsFromList first waits for the provider collection, stores it in vodProviders, and only
 * then passes the list on to the superclass. createCell depends on that stored collection to find
 * each node's provider and returns no cell when there is no match. synchronousCreateCellsFromList
 * keeps the cells that pass vodCellFilter and puts them in three groups: subscribed providers
 * first, then providers with external subscription, then the rest.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorCmsLinks;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.VodCellFilter;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.List;

public class PageLinksSvodProviderToBannerItemCellDecorator extends CellDecoratorCmsLinks
{
    /**
     * The default strategy takes the subscription flag from the provider itself. Other strategies
     * can be passed to the constructor.
     */
    public static final CheckVodProviderSubscriptionStrategy USE_VOD_PROVIDER_SUBSCRIPTION_FROM_ACCOUNT = new CheckVodProviderSubscriptionStrategy() {
        @Override
        public boolean isSubscribed(VodProvider vodProvider)
        {
            return vodProvider.isSubscribed();
        }
    };
    private final VodProvidersService vodProvidersService;
    private final NavigationService navigationService;
    private final VodCellFilter vodCellFilter;
    private final CheckVodProviderSubscriptionStrategy checkVodProviderSubscriptionStrategy;
    /**
     * Set by the callback in createCellsFromList and read by createCell. It keeps its value
     * between calls, so a later failed load reuses the last good collection.
     */
    private VodProviderCollection vodProviders;

    public PageLinksSvodProviderToBannerItemCellDecorator(String filterDiagnostics,
                                                          VodProvidersService vodProvidersService,
                                                          NavigationService navigationService,
                                                          VodCellFilter vodCellFilter,
                                                          CheckVodProviderSubscriptionStrategy checkVodProviderSubscriptionStrategy)
    {
        super(filterDiagnostics);

        this.vodProvidersService = vodProvidersService;
        this.navigationService = navigationService;
        // Only the filter and the subscription strategy are checked for null here; the two
        // services are stored as given.
        this.vodCellFilter = Validate.notNull(vodCellFilter);
        this.checkVodProviderSubscriptionStrategy = Validate.notNull(checkVodProviderSubscriptionStrategy);
    }

    @Override
    public void createCellsFromList(final List<? extends CmsLinkNodeImpl> list, final CellDecorator.CellCreatedCallback cellCreatedCallback)
    {
        // Pending states are skipped and first() takes a single result, so the callback runs once
        // with either a success or a failure state.
        vodProvidersService.vodProviderCollection().filter(SCRATCHFilters.isNotPending()).first().subscribe(new SCRATCHObservableCallback<SCRATCHStateData<VodProviderCollection>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<VodProviderCollection> vodProviderCollectionState)
            {
                if (vodProviderCollectionState.isSuccess())
                {
                    vodProviders = vodProviderCollectionState.getData();
                }
                // If no load has ever succeeded, the field falls back to the empty collection.
                // createCell then finds no provider and returns null for every node instead of
                // dereferencing a null collection.
                if (vodProviders == null)
                {
                    vodProviders = VodProviderCollection.EMPTY_COLLECTION;
                }
                // This goes through the helper to reach the superclass version. Calling
                // createCellsFromList here would run this override again and subscribe again.
                superCreateCellsFromList(list, cellCreatedCallback);
            }
        });
    }

    private void superCreateCellsFromList(List<? extends CmsLinkNodeImpl> list, CellDecorator.CellCreatedCallback cellCreatedCallback)
    {
        super.createCellsFromList(list, cellCreatedCallback);
    }

    @Override
    public List<Cell> synchronousCreateCellsFromList(List<? extends CmsLinkNodeImpl> list)
    {
        List<Cell> cells = super.synchronousCreateCellsFromList(list);
        // Filtering runs before sorting, so the grouping only sees the cells that were kept.
        cells = applyFiltering(cells);
        cells = sortCells(cells);
        return cells;
    }

    private List<Cell> applyFiltering(List<Cell> cells)
    {
        return FilteredList.from(cells, vodCellFilter);
    }

    /**
     * Splits the cells into three groups and keeps the original order inside each group. For
     * example, [A plain, B subscribed, C external, D subscribed] becomes [B, D, C, A].
     */
    private List<Cell> sortCells(List<Cell> cells)
    {
        List<Cell> subscribedCells = new ArrayList<Cell>();
        List<Cell> externallySubscribableCells = new ArrayList<Cell>();
        List<Cell> otherCells = new ArrayList<Cell>();
        for (Cell cell : cells)
        {
            // The cast relies on every cell being a VodProviderBannerItem, which is the only type
            // createCell builds.
            VodProviderBannerItem vodProviderBannerItem = (VodProviderBannerItem) cell;

            // Subscribed is checked first, so a provider that is both subscribed and externally
            // subscribable goes in the first group.
            if (vodProviderBannerItem.isSubscribed())
            {
                subscribedCells.add(cell);
            }
            else if (vodProviderBannerItem.isExternalSubscriptionAvailable())
            {
                externallySubscribableCells.add(cell);
            }
            else
            {
                otherCells.add(cell);
            }
        }

        // Each cell goes into exactly one group, so the result is the same size as the input.
        List<Cell> sortedCells = new ArrayList<Cell>(cells.size());
        sortedCells.addAll(subscribedCells);
        sortedCells.addAll(externallySubscribableCells);
        sortedCells.addAll(otherCells);

        return sortedCells;
    }

    @Override
    public Cell createCell(CmsLinkNodeImpl cmsLinkNode, int i)
    {
        String path = CmsContentType.PANELS_PAGE.getUrl(cmsLinkNode.getPath());
        // This changes the caller's node: after this, getPath returns the mapped URL rather than
        // the raw path.
        cmsLinkNode.setPath(path);
        // On the TV platform the route gets an empty page title; elsewhere it gets the node title.
        Route route = RouteUtil.createCmsPageQueryPageRoute(getPageTitle(cmsLinkNode), path);

        // The provider is found by the node's providerId and subProviderId qualifiers. If there is
        // no match, no cell is made for this node.
        VodProvider vodProvider = vodProviders.findById(cmsLinkNode.getQualifiers().get("providerId"), cmsLinkNode.getQualifiers().get("subProviderId"));
        if (vodProvider == null)
        {
            return null;
        }
        // The node's artworks come first and the provider's artworks follow, so the node's images
        // stay at the front of the list.
        List artworks = new ArrayList<>();
        SCRATCHCollectionUtils.safeAddAll(artworks, cmsLinkNode.getArtworks());
        SCRATCHCollectionUtils.safeAddAll(artworks, vodProvider.getArtworks());

        NavigateToRouteExecuteCallback callback = new NavigateToRouteExecuteCallback<Cell>(navigationService, route);

        // The subscribed flag comes from the injected strategy, while external subscription
        // availability always comes from the provider. These two flags decide the cell's group in
        // sortCells.
        return new VodProviderBannerItem(cmsLinkNode.getTitle(),
                                         SCRATCHObservables.just(Marker.NONE),
                                         artworks,
                                         checkVodProviderSubscriptionStrategy.isSubscribed(vodProvider),
                                         vodProvider.isExternalSubscription(),
                                         callback);
    }

    private String getPageTitle(CmsLinkNodeImpl cmsLinkNode)
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            /* No page title on the TV platform */
            return "";
        }
        else
        {
            return cmsLinkNode.getTitle();
        }
    }

    /**
     * Decides whether a provider counts as subscribed, and through that which group its banner
     * goes in when sorted.
     */
    public interface CheckVodProviderSubscriptionStrategy
    {
        boolean isSubscribed(VodProvider vodProvider);
    }

}
