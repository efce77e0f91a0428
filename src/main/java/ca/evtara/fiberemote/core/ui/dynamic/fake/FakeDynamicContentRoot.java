/*
 * Builds sample asset cells and panels from fake VOD providers and fake movie data, for a content
 * root that publishes its pages through a behavior subject. initialize pushes whatever
 * getRootPagesForSearchTerms returns into pagesObservable, and pages hands that same subject to
 * controllers. Cell creation funnels through ProgramCellFactory: provider assets and series go
 * through createVodAssetsCellsForProvider, which passes each cell to the overrideData hook before
 * keeping it, while movies go through createMovieVodAssetsCells. The constructor does not call
 * initialize, so the subject gets no page list from this class until initialize runs.
 */
package ca.evtara.fiberemote.core.ui.dynamic.fake;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.NoNavigationService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ProgramCellFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.AssetCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodAssets;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProviderImpl;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.kompat.collection.KompatCollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakeDynamicContentRoot extends BaseDynamicContentRoot {

    private static final Object EXECUTION_TAG_FETCH_VOD_FAVORITES = new Object();
    private static final Object EXECUTION_TAG_FETCH_VOD_RENTALS = new Object();

    /**
     * Shared with subclasses; holds the page list that initialize sends and that pages returns to
     * observers such as DynamicContentRootControllerImpl, which reads its pending flag.
     */
    protected final SCRATCHBehaviorSubject<PendingList<Page>> pagesObservable = SCRATCHObservables.behaviorSubject();

    /**
     * Every cell built here gets this navigation service rather than an injected one.
     */
    private final NavigationService navigationService = NoNavigationService.sharedInstance();
    private final WatchListService watchListService;
    private final TransactionServiceProvider transactionServiceProvider;

    public FakeDynamicContentRoot(WatchListService watchListService,
                                  TransactionServiceProvider transactionServiceProvider,
                                  MetaLabel wallClockLabel) {
        super(wallClockLabel);
        this.watchListService = watchListService;
        this.transactionServiceProvider = transactionServiceProvider;
    }

    /**
     * Publishes the result of getRootPagesForSearchTerms, which is null unless a subclass
     * overrides it.
     */
    protected void initialize() {
        pagesObservable.notifyEvent(getRootPagesForSearchTerms());
    }

    /**
     * Returns up to itemsCount cells, assets first and then series unless shuffled; an itemsCount
     * of zero or less never reaches zero in the countdown, so every asset and series of the
     * provider becomes a cell.
     */
    public List<Cell> createVodAssetsCellsForProvider(FakeVodProvider vodProvider, int itemsCount, boolean shuffleList) {
        List<Cell> cells = new ArrayList<Cell>();
        List<Object> assetsAndSeriesList = new ArrayList<Object>();
        assetsAndSeriesList.addAll(vodProvider.getVodAssets());
        assetsAndSeriesList.addAll(vodProvider.getVodSeries());
        // Assets and series are mixed in one Object array so they can be shuffled together; the
        // loop tells them apart with instanceof.
        Object[] vodAssetsAndSeries = assetsAndSeriesList.toArray();
        if (shuffleList) {
            // The seed mixes the provider id's hash with the requested count, e.g. hash 5 and
            // count 3 give 5 ^ 3 = 6, so the order depends on both; it uses the count before the
            // loop decrements it.
            KompatCollectionUtils.shuffleListWithSeed(vodAssetsAndSeries, vodProvider.getId().hashCode() ^ itemsCount);
        }
        for (Object item : vodAssetsAndSeries) {
            AssetCellImpl assetCell;
            if (item instanceof VodAsset) {
                assetCell = createCellFromVodAsset((VodAsset) item);
            } else {
                // Anything that is not a VodAsset is cast to VodSeries, so the array must hold
                // only the two kinds the provider returned.
                VodSeries vodSeries = (VodSeries) item;

                UniversalAssetId universalAssetId = vodSeries.getSeriesRootId();
                // Without a series root id, one is built from a fixed supplier and the series id,
                // so the route below still gets a supplier and a supplier id.
                if (universalAssetId == null) {
                    universalAssetId = UniversalAssetIdImpl.builder()
                                                           .supplier("TCS")
                                                           .supplierId(vodSeries.getSeriesId())
                                                           .build();
                }
                String universalRoute = RouteUtil.createUniversalCardRouteForSeries(universalAssetId.getSupplier(),
                                                                                    universalAssetId.getSupplierId(),
                                                                                    vodSeries.getName(),
                                                                                    vodSeries.getLanguage(),
                                                                                    vodSeries.getProviderId(),
                                                                                    false,
                                                                                    false);
                // Series cells use the SDTV item type, the series name as title with no subtitle,
                // the provider's artworks as fallback, and fixed SVOD and DOWNLOADED values, while
                // asset cells take these from the asset.
                assetCell = ProgramCellFactory.createCell(ShowType.TV_SHOW,
                                                          FlowPanel.ItemType.CONTENT_ITEM_SDTV,
                                                          vodSeries.getName(),
                                                          null,
                                                          universalRoute,
                                                          vodSeries.getArtworks(),
                                                          vodProvider.getArtworks(),
                                                          "ChannelId",
                                                          "Channel Name",
                                                          true,
                                                          ProductType.SVOD,
                                                          Marker.DOWNLOADED,
                                                          navigationService);
            }

            // The subclass hook sees every cell, asset or series, before it is added.
            overrideData(assetCell);

            cells.add(assetCell);
            // Countdown: with itemsCount 2, the first cell leaves 1, the second leaves 0 and stops
            // the loop.
            --itemsCount;
            if (itemsCount == 0) {
                break;
            }
        }
        return cells;
    }

    /**
     * Entry for plain assets; always uses Marker.NONE.
     */
    public AssetCellImpl createCellFromVodAsset(VodAsset vodAsset) {
        return createCellFromVodAsset(vodAsset, Marker.NONE);
    }

    /**
     * Builds a poster cell whose route comes from the asset's id, titles, show type and product
     * type; fallback artworks come from the asset's provider and are null when findVodProviderById
     * finds none.
     */
    protected AssetCellImpl createCellFromVodAsset(PersistedVodAsset persistedVodAsset, Marker marker) {
        String universalRoute = RouteUtil.createVodAssetCardRoute(persistedVodAsset.getAssetId(),
                                                                  persistedVodAsset.getEpisodeTitle(),
                                                                  persistedVodAsset.getSeriesName(),
                                                                  persistedVodAsset.getShowType(),
                                                                  persistedVodAsset.getProductType(),
                                                                  false);
        VodProviderImpl vodProvider = FakeVodProvider.findVodProviderById(persistedVodAsset.getProviderId());
        List fallbackArtworks = vodProvider != null ? vodProvider.getArtworks() : null;
        return ProgramCellFactory.createCell(persistedVodAsset.getShowType(),
                                             FlowPanel.ItemType.CONTENT_ITEM_POSTER,
                                             persistedVodAsset.getEpisodeTitle(),
                                             persistedVodAsset.getSeriesName(),
                                             universalRoute,
                                             persistedVodAsset.getArtworks(),
                                             fallbackArtworks,
                                             "ChannelId",
                                             "Channel Name",
                                             true,
                                             persistedVodAsset.getProductType(),
                                             marker,
                                             navigationService);
    }

    /**
     * Returns up to numberOfCellsToCreate movie cells from the FakeVodAssets.Movies values, in
     * declaration order unless shuffled; these cells skip overrideData, and a count of zero or
     * less yields one cell per movie.
     */
    protected List<Cell> createMovieVodAssetsCells(int numberOfCellsToCreate, boolean shuffleList) {
        List<FakeVodAssets.Movies> vodAssets = new ArrayList<FakeVodAssets.Movies>();
        Collections.addAll(vodAssets, FakeVodAssets.Movies.values());
        FakeVodAssets.Movies[] fakeVodAssets = vodAssets.toArray(new FakeVodAssets.Movies[0]);
        if (shuffleList) {
            // The count itself is the seed, so asking for 4 cells shuffles with seed 4.
            KompatCollectionUtils.shuffleListWithSeed(fakeVodAssets, numberOfCellsToCreate);
        }
        List<Cell> cells = new ArrayList<Cell>();
        for (FakeVodAssets.Movies item : fakeVodAssets) {
            cells.add(createCellFromVodAsset(FakeVodAssets.getFakeVodAssetFor(item)));
            --numberOfCellsToCreate;
            if (numberOfCellsToCreate == 0) {
                break;
            }
        }

        return cells;
    }

    /**
     * Titles the panel after the provider and fills a new pager with the provider's cells in
     * unshuffled order; returns the same panel it was given.
     */
    public BaseFlowPanelImpl setupVodProviderPanel(BaseFlowPanelImpl panel, FakeVodProvider fakeVodProvider, int itemsNumber) {
        panel.setTitle(fakeVodProvider.getName());
        PagerAdapterFromList<Cell> cellsPager = PagerAdapterFromList.createEmpty(10);
        cellsPager.addAll(createVodAssetsCellsForProvider(fakeVodProvider, itemsNumber, false));
        panel.setCellsPager(cellsPager);
        return panel;
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return this.pagesObservable;
    }

    /**
     * Default returns null, so initialize publishes null unless a subclass overrides this.
     */
    protected PendingList<Page> getRootPagesForSearchTerms() {
        return null;
    }

    /**
     * Default leaves cells unchanged.
     */
    protected void overrideData(AssetCellImpl assetCell) {
    }

}
