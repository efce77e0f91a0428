/*
 * Builds the watchlist screen as a single page whose panels are rebuilt reactively from the
 * session state. The constructor combines the available features, the external subscription app
 * ids and the download-and-go flag, and maps each combined emission through PanelsMapper into a
 * fixed-order list of horizontal flow panels built from locally made CMS panel descriptions. That
 * list passes through KeepOnlyNonEmptyPanels and is wrapped as an unmodifiable Panel list. It is
 * then combined again with the features, decorated for "view all" and wrapped as successful state
 * data. A SimplePage holds that stream, and pages() exposes it as a one-element pending list.
 * newInstance derives every input from the ApplicationServiceFactory, so callers use it rather
 * than the private constructor.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanelImpl;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiersImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSourceFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.MotherOfAllFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.KeepOnlyNonEmptyPanels;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ViewAllPanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanelHeaderLinkFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanelHeaderLinkFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.FlowPanelEmptyInfoImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.watchlist.WatchlistRoot;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static com.dralanor.scratch.core.event.SCRATCHObservables.just;
import static com.dralanor.scratch.core.event.SCRATCHObservables.justFalse;
import static com.dralanor.scratch.core.event.SCRATCHObservables.justTrue;

/**
 * Watchlist root whose page content is fixed at construction: the page object never changes, only
 * the panel stream inside it emits new lists when the session inputs change.
 */
public class WatchlistRootImpl extends BaseDynamicContentRoot implements WatchlistRoot {

    /**
     * Built once in the constructor from the panel stream and returned unchanged by every pages()
     * call, so all subscribers share the same page instance.
     */
    private final SCRATCHObservable<PendingList<Page>> pagesObservable;
    private final HeaderButtonFactory headerButtonFactory;

    /**
     * Private so that the observables passed here and the ones stored in PanelsMapper and
     * AsDecoratedPanelList are the same instances. LatestValues lookups are keyed by the
     * observable that was appended, so mixing instances would break the lookups.
     */
    private WatchlistRootImpl(HeaderButtonFactory headerButtonFactory,
                              SCRATCHObservable<Set<Feature>> availableFeaturesObservable,
                              SCRATCHObservable<Set<String>> externalSubscriptionAppIdsObservable,
                              NavigationService navigationService,
                              CmsPagePanelsFactory panelsFactory,
                              FlowPanelCellsDataSourceFactory cellsDataSourceFactory,
                              HorizontalFlowPanelHeaderLinkFactory horizontalFlowPanelHeaderLinkFactory,
                              final SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable,
                              MetaLabel metaLabel) {
        // The meta label is handed to the base dynamic content root; this class does not use it
        // further.
        super(metaLabel);

        this.headerButtonFactory = headerButtonFactory;

        // The decorator receives this filter and the current feature set. "View all" decoration
        // applies only when HORIZONTAL_FLOW_PANEL_VIEW_ALL is among the available features. For
        // example, features {VOD_RENTALS} fail the filter, while {VOD_RENTALS,
        // HORIZONTAL_FLOW_PANEL_VIEW_ALL} pass it.
        PanelsPagerDecorator viewAllPanelsDecorator = new ViewAllPanelsPagerDecorator(new Filter<Set<Feature>>() {
            @Override
            public boolean passesFilter(Set<Feature> availableFeatures) {
                // A plain set membership test; the other features in the set have no effect on the
                // result.
                return availableFeatures.contains(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL);
            }
        });

        // Each emission from any of the three inputs rebuilds every panel from scratch in
        // PanelsMapper, so a feature change replaces panel objects rather than updating them. The
        // result goes through KeepOnlyNonEmptyPanels via switchMap, so only the latest panel
        // list's inner stream is followed. It is then turned into a read-only Panel list. share()
        // lets later subscribers reuse this one chain instead of each triggering its own panel
        // construction.
        SCRATCHObservable<List<Panel>> panelsObservable = SCRATCHObservableCombineLatest.builder()
                .append(availableFeaturesObservable).append(externalSubscriptionAppIdsObservable).append(isDownloadAndGoAvailableObservable)
                .buildEx()
                .map(new PanelsMapper(availableFeaturesObservable, externalSubscriptionAppIdsObservable, panelsFactory, cellsDataSourceFactory, navigationService, horizontalFlowPanelHeaderLinkFactory, isDownloadAndGoAvailableObservable))
                .switchMap(new KeepOnlyNonEmptyPanels<HorizontalFlowPanel>())
                .map(new AsPanelList())
                .share();

        // The features are combined again with the finished panel list because the view-all
        // decorator needs both together. The result is emitted only once both sources have
        // produced a value, and again whenever either changes.
        SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsDataObservable = SCRATCHObservableCombineLatest
                .builder().append(panelsObservable).append(availableFeaturesObservable).buildEx()
                .map(new AsDecoratedPanelList(viewAllPanelsDecorator, panelsObservable, availableFeaturesObservable));

        // Called last, after panelsDataObservable exists, because the page captures that stream at
        // creation time.
        this.pagesObservable = getPagesObservable(panelsDataObservable);
    }

    /**
     * Both session-derived inputs are composed from provideSessionConfiguration(), so they update
     * together whenever the session configuration changes. The cells data source factory and the
     * header link factory are built fresh for each watchlist root.
     */
    public static WatchlistRoot newInstance(final ApplicationServiceFactory applicationServiceFactory){
        // Extracts the set of enabled features from the session configuration; this set drives the
        // rental gates in PanelsMapper and the view-all filter.
        SCRATCHObservable<Set<Feature>> availableFeaturesObservable = applicationServiceFactory.provideSessionConfiguration().compose(FeaturesConfigurationTransformers::availableFeatures);
        // The external subscription app ids are passed untouched to every panel's cells data
        // source and header link creation; this class never inspects them.
        SCRATCHObservable<Set<String>> externalSubscriptionAppIdsObservable = applicationServiceFactory.provideSessionConfiguration().compose(SessionConfigurationTransformers.availableExternalSubscriptionAppIds());

        return new WatchlistRootImpl(applicationServiceFactory.provideHeaderButtonFactory(), availableFeaturesObservable, externalSubscriptionAppIdsObservable, applicationServiceFactory.provideNavigationService(),
                                    applicationServiceFactory.provideCmsPagePanelsFactory(), MotherOfAllFactoryImpl.newInstance(applicationServiceFactory), HorizontalFlowPanelHeaderLinkFactoryImpl.newInstance(applicationServiceFactory),
                                    applicationServiceFactory.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(), applicationServiceFactory.provideWallClockLabel());
    }

    /**
     * Wraps the decorated panel stream in a single SimplePage titled with the localized watchlist
     * title and tagged with the WATCHLIST analytics page name.
     */
    private SCRATCHObservable<PendingList<Page>> getPagesObservable(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsDataObservable) {
        // The title string is read once here, when the root is built, not on each emission.
        Page singlePage = new SimplePage(CoreLocalizedStrings.MY_WATCHLIST_PAGE_TITLE.get(),
                FonseAnalyticsEventStaticPageName.WATCHLIST,
                panelsDataObservable);

        // just() emits this one-page list as a constant value. Panel changes reach the UI through
        // the page's own panelsDataObservable, not through new page list emissions.
        return just(new PendingArrayList<Page>(TiCollectionsUtils.<Page>listOf(singlePage)));
    }

    /**
     * Returns the shared stream stored by the constructor; no work happens per call.
     */
    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return this.pagesObservable;
    }

    /**
     * Turns the latest combined session values into the ordered list of watchlist panels. The
     * observable references it holds are used only as keys to read values out of LatestValues. The
     * factories and navigation service are used to build each panel and its empty-state action.
     */
    private static class PanelsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<HorizontalFlowPanel>> {

        private final SCRATCHObservable<Set<Feature>> availableFeaturesObservable;
        private final SCRATCHObservable<Set<String>> externalSubscriptionAppIdsObservable;
        private final CmsPagePanelsFactory panelsFactory;
        private final FlowPanelCellsDataSourceFactory cellsDataSourceFactory;
        private final NavigationService navigationService;
        private final HorizontalFlowPanelHeaderLinkFactory horizontalFlowPanelHeaderLinkFactory;
        private final SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable;

        public PanelsMapper(SCRATCHObservable<Set<Feature>> availableFeaturesObservable,
                            SCRATCHObservable<Set<String>> externalSubscriptionAppIdsObservable,
                            CmsPagePanelsFactory panelsFactory,
                            FlowPanelCellsDataSourceFactory cellsDataSourceFactory,
                            NavigationService navigationService,
                            HorizontalFlowPanelHeaderLinkFactory horizontalFlowPanelHeaderLinkFactory,
                            final SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable) {
            this.availableFeaturesObservable = availableFeaturesObservable;
            this.externalSubscriptionAppIdsObservable = externalSubscriptionAppIdsObservable;
            this.panelsFactory = panelsFactory;
            this.cellsDataSourceFactory = cellsDataSourceFactory;
            this.navigationService = navigationService;
            this.horizontalFlowPanelHeaderLinkFactory = horizontalFlowPanelHeaderLinkFactory;
            this.isDownloadAndGoAvailableObservable = isDownloadAndGoAvailableObservable;
        }

        /**
         * Each lookup uses the same observable instance that was appended to the combine builder.
         * The download flag is unboxed into the boolean parameter of getPanels.
         */
        @Override
        public List<HorizontalFlowPanel> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            return getPanels(latestValues.from(availableFeaturesObservable),
                             latestValues.from(externalSubscriptionAppIdsObservable),
                             latestValues.from(isDownloadAndGoAvailableObservable));
        }

        /**
         * Panels are added in a fixed order: rentals, series, movies, downloads, EST, pre-ordered.
         * The UI order follows this sequence. Movies and series are always added. The three
         * rental-type panels depend on the rental features, and downloads depends only on the
         * boolean flag. With no rental features and downloads off, the list holds just series and
         * movies.
         */
        private List<HorizontalFlowPanel> getPanels(Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds, boolean isDownloadAndGoAvailable) {
            List<HorizontalFlowPanel> panels = new ArrayList<HorizontalFlowPanel>();
            addRentalsPanel(panels, availableFeatures, externalSubscriptionAppIds);
            addSeriesPanel(panels, availableFeatures, externalSubscriptionAppIds);
            addMoviesPanel(panels, availableFeatures, externalSubscriptionAppIds);
            addDownloadPanel(panels, isDownloadAndGoAvailable, externalSubscriptionAppIds, availableFeatures);
            addEstPanel(panels, availableFeatures, externalSubscriptionAppIds);
            addPreOrderedPanel(panels, availableFeatures, externalSubscriptionAppIds);
            return panels;
        }

        /**
         * Movie rentals bought as TVOD, shown as 2x3 posters.
         */
        private void addRentalsPanel(List<HorizontalFlowPanel> panels, Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            // The panel is added if either rental feature is present. For example,
            // {VOD_GET_RENTALS} alone is enough, while a set holding neither feature skips the
            // panel.
            if (!availableFeatures.contains(Feature.VOD_RENTALS) && !availableFeatures.contains(Feature.VOD_GET_RENTALS)) {
                return; // return early if rentals are not available
            }

            // justTrue() and justFalse() are passed as the connected and app-foregrounded refresh
            // triggers; they are constant single values, so they never change during the panel's
            // life.
            panels.add(getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_RENTALS_PANEL_TITLE.get(),
                                                          CmsPanelQualifiers.ShowType.MOVIE,
                                                          CmsPanelQualifiers.ContentItemRatio.RATIO_2x3,
                                                          CmsContentType.VOD_RENTALS,
                                                          CmsPanelQualifiers.PurchaseTypeFilter.TVOD,
                                                          VodOffer.Subtype.NONE),
                                              justTrue(),
                                              justFalse(),
                                              FlowPanel.ItemType.CONTENT_ITEM_POSTER, availableFeatures, externalSubscriptionAppIds));
        }

        /**
         * Purchased (EST) movies, gated by the same two rental features as the rentals panel.
         */
        private void addEstPanel(List<HorizontalFlowPanel> panels, Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            if (!availableFeatures.contains(Feature.VOD_RENTALS) && !availableFeatures.contains(Feature.VOD_GET_RENTALS)) {
                return; // return early if rentals are not available
            }

            // It differs from the rentals panel only in title and in the EST purchase filter; the
            // offer subtype stays NONE, so pre-orders are filtered separately below.
            panels.add(getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_EST_PANEL_TITLE.get(),
                                                          CmsPanelQualifiers.ShowType.MOVIE,
                                                          CmsPanelQualifiers.ContentItemRatio.RATIO_2x3,
                                                          CmsContentType.VOD_RENTALS,
                                                          CmsPanelQualifiers.PurchaseTypeFilter.EST, VodOffer.Subtype.NONE),
                                              justTrue(),
                                              justFalse(),
                                              FlowPanel.ItemType.CONTENT_ITEM_POSTER,
                                              availableFeatures,
                                              externalSubscriptionAppIds));
        }

        /**
         * Pre-ordered movies, under the same rental-feature gate as the rentals and EST panels.
         */
        private void addPreOrderedPanel(List<HorizontalFlowPanel> panels, Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            if (!availableFeatures.contains(Feature.VOD_RENTALS) && !availableFeatures.contains(Feature.VOD_GET_RENTALS)) {
                return; // return early if rentals are not available
            }

            // Uses the EST purchase filter together with the PRE_ORDER offer subtype, which is the
            // only difference from the EST panel apart from the title.
            panels.add(getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_PRE_ORDERED_PANEL_TITLE.get(),
                                                          CmsPanelQualifiers.ShowType.MOVIE,
                                                          CmsPanelQualifiers.ContentItemRatio.RATIO_2x3,
                                                          CmsContentType.VOD_RENTALS,
                                                          CmsPanelQualifiers.PurchaseTypeFilter.EST,
                                                          VodOffer.Subtype.PRE_ORDER),
                                              justTrue(),
                                              justFalse(),
                                              FlowPanel.ItemType.CONTENT_ITEM_POSTER,
                                              availableFeatures,
                                              externalSubscriptionAppIds));
        }

        /**
         * The download flag is the only gate here; the available features are still passed in for
         * building the panel itself.
         */
        private void addDownloadPanel(List<HorizontalFlowPanel> panels, boolean isDownloadAndGoAvailable, Set<String> externalSubscriptionAppIds, Set<Feature> availableFeatures) {
            if (!isDownloadAndGoAvailable) {
                return; // return early if download's are not available
            }

            // Downloads use the DOWNLOADS content type, no show type and no purchase filter. Items
            // are shown as 4x3 SDTV cells instead of posters.
            HorizontalFlowPanel downloadsPanel = getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_DOWNLOADS_PANEL_TITLE.get(),
                                                                          CmsPanelQualifiers.ShowType.NONE,
                                                                          CmsPanelQualifiers.ContentItemRatio.RATIO_4x3,
                                                                          CmsContentType.DOWNLOADS,
                                                                          CmsPanelQualifiers.PurchaseTypeFilter.NONE,
                                                                          VodOffer.Subtype.NONE),
                                                              justTrue(),
                                                              justFalse(),
                                                              FlowPanel.ItemType.CONTENT_ITEM_SDTV, availableFeatures, externalSubscriptionAppIds);

            // When the panel has no items, it shows localized text and a button. The button
            // navigates to the "availableForDownload" subsection of the downloads route,
            // serialized with getPersistableString().
            downloadsPanel.setEmptyInfo(new FlowPanelEmptyInfoImpl(CoreLocalizedStrings.MY_WATCHLIST_DOWNLOADS_EMPTY_PANEL_TEXT,
                                                                   CoreLocalizedStrings.MY_WATCHLIST_DOWNLOADS_EMPTY_PANEL_BUTTON_TEXT,
                                                                   RouteUtil.downloadsRoute(RouteUtil.subsectionRoute("availableForDownload")).getPersistableString(),
                                                                   navigationService));

            // The panel is added only after its empty info is set, so consumers never see it
            // without one.
            panels.add(downloadsPanel);
        }

        /**
         * Watchlisted movies from VOD_WATCHLIST, 2x3 posters. This panel has no feature gate and
         * is added on every emission.
         */
        private void addMoviesPanel(List<HorizontalFlowPanel> panels, Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            HorizontalFlowPanel moviesPanel = getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_MOVIES_PANEL_TITLE.get(),
                                                                       CmsPanelQualifiers.ShowType.MOVIE,
                                                                       CmsPanelQualifiers.ContentItemRatio.RATIO_2x3,
                                                                       CmsContentType.VOD_WATCHLIST,
                                                                       CmsPanelQualifiers.PurchaseTypeFilter.NONE,
                                                                       VodOffer.Subtype.NONE),
                                                           justTrue(),
                                                           justFalse(),
                                                           FlowPanel.ItemType.CONTENT_ITEM_POSTER,
                                                           availableFeatures,
                                                           externalSubscriptionAppIds);

            // The empty-state button leads to the movies route, giving the user a place to add
            // movies.
            moviesPanel.setEmptyInfo(new FlowPanelEmptyInfoImpl(CoreLocalizedStrings.MY_WATCHLIST_MOVIES_EMPTY_PANEL_TEXT,
                                                                CoreLocalizedStrings.MY_WATCHLIST_MOVIES_EMPTY_PANEL_BUTTON_TEXT,
                                                                RouteUtil.createMoviesRoute(),
                                                                navigationService));

            panels.add(moviesPanel);
        }

        /**
         * Watchlisted series from the same VOD_WATCHLIST content as movies, split by the SERIES
         * show type. Shown as 4x3 SDTV cells and added on every emission.
         */
        private void addSeriesPanel(List<HorizontalFlowPanel> panels, Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            HorizontalFlowPanel seriesPanel = getHorizontalFlowPanel(getCmsPanel(CoreLocalizedStrings.MY_WATCHLIST_SERIES_PANEL_TITLE.get(),
                                                                       CmsPanelQualifiers.ShowType.SERIES,
                                                                       CmsPanelQualifiers.ContentItemRatio.RATIO_4x3,
                                                                       CmsContentType.VOD_WATCHLIST,
                                                                       CmsPanelQualifiers.PurchaseTypeFilter.NONE,
                                                                       VodOffer.Subtype.NONE),
                                                           justTrue(),
                                                           justFalse(),
                                                           FlowPanel.ItemType.CONTENT_ITEM_SDTV,
                                                           availableFeatures,
                                                           externalSubscriptionAppIds);

            // The empty-state button leads to the series route.
            seriesPanel.setEmptyInfo(new FlowPanelEmptyInfoImpl(CoreLocalizedStrings.MY_WATCHLIST_SERIES_EMPTY_PANEL_TEXT,
                                                                CoreLocalizedStrings.MY_WATCHLIST_SERIES_EMPTY_PANEL_BUTTON_TEXT,
                                                                RouteUtil.createSeriesRoute(),
                                                                navigationService));

            panels.add(seriesPanel);
        }

        /** Construit un CMS panel "fait maison" */
        private CmsPanelImpl getCmsPanel(final String title, final CmsPanelQualifiers.ShowType showType, final CmsPanelQualifiers.ContentItemRatio contentItemRatio, final CmsContentType contentType, final CmsPanelQualifiers.PurchaseTypeFilter purchaseFilter, final VodOffer.Subtype vodOfferSubtypeFilter) {
            // The id joins the title with the keys of show type, ratio, content type and purchase
            // filter, but not the offer subtype. The EST and pre-ordered panels share all four
            // keys, so their ids differ only through their titles. Artworks are left empty because
            // the panel is built locally.
            return CmsPanelImpl.builder().title(title)
                               .id(title + showType.getKey() + contentItemRatio.getKey() + contentType.getKey() + purchaseFilter.getKey())
                               .qualifiers(CmsPanelQualifiersImpl.builder().showType(showType).purchaseTypeFilter(purchaseFilter).vodOfferSubtypeFilter(vodOfferSubtypeFilter).contentItemRatio(contentItemRatio).build())
                               .contentType(contentType)
                               .artworks(Collections.emptyList())
                               .build();
        }

        /**
         * Creates the cells data source and the header link for a CMS panel, then asks the panels
         * factory to assemble the horizontal flow panel around them. The two boolean observables
         * are forwarded as the refresh triggers.
         */
        private HorizontalFlowPanel getHorizontalFlowPanel(final CmsPanelImpl cmsPanel,
                                                           final SCRATCHObservable<Boolean> isRefreshConnected,
                                                           final SCRATCHObservable<Boolean> isRefreshAppForegrounded,
                                                           final FlowPanel.ItemType cellDisplayMode,
                                                           final Set<Feature> availableFeatures, Set<String> externalSubscriptionAppIds) {
            // The header link is computed immediately from the CMS panel and the current features,
            // then wrapped with just() so the panel receives it as a one-value stream.
            SCRATCHObservable.SCRATCHSingle headerLinkObservable = just(this.horizontalFlowPanelHeaderLinkFactory.createHorizontalFlowPanelHeaderLinkFromCmsPanel(cmsPanel, availableFeatures, ""));
            // The cells data source gets NoPageRefresher's shared instance, the WATCHLIST
            // analytics page name and empty strings for its two string arguments. It is created
            // from the same cmsPanel as the panel itself.
            return this.panelsFactory.createHorizontalFlowPanel(cmsPanel,
                                                                isRefreshConnected,
                                                                isRefreshAppForegrounded,
                                                                this.cellsDataSourceFactory.createFlowPanelCellsDataSourceFromCmsPanel(
                                                                        cmsPanel,
                                                                        "",
                                                                        PageRefresher.NoPageRefresher.sharedInstance(),
                                                                        FonseAnalyticsEventStaticPageName.WATCHLIST,
                                                                        "", availableFeatures,
                                                                        externalSubscriptionAppIds),
                                                                cellDisplayMode,
                                                                availableFeatures,
                                                                headerLinkObservable);
        }
    }

    /**
     * Converts the HorizontalFlowPanel list to a List<Panel> without copying, by wrapping it in an
     * unmodifiable view. Downstream code therefore cannot add or remove panels.
     */
    private static class AsPanelList implements SCRATCHFunction<List<HorizontalFlowPanel>, List<Panel>> {
        @Override
        public List<Panel> apply(List<HorizontalFlowPanel> horizontalFlowPanels) {
            // The explicit <Panel> type argument is what lets a list of the subtype be returned as
            // a list of Panel.
            return Collections.<Panel>unmodifiableList(horizontalFlowPanels);
        }
    }

    /**
     * Applies the view-all decorator to the latest panel list using the latest features. The two
     * observables it holds serve only as LatestValues keys and must be the instances appended in
     * the constructor's second combine.
     */
    private static class AsDecoratedPanelList implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<Panel>>> {
        private final PanelsPagerDecorator viewAllPanelsDecorator;
        private final SCRATCHObservable<List<Panel>> panelsObservable;
        private final SCRATCHObservable<Set<Feature>> availableFeaturesObservable;

        public AsDecoratedPanelList(PanelsPagerDecorator viewAllPanelsDecorator, SCRATCHObservable<List<Panel>> panelsObservable, SCRATCHObservable<Set<Feature>> availableFeaturesObservable) {
            this.viewAllPanelsDecorator = viewAllPanelsDecorator;
            this.panelsObservable = panelsObservable;
            this.availableFeaturesObservable = availableFeaturesObservable;
        }

        @Override
        public SCRATCHStateData<List<Panel>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Features and panels are read from the same combined emission, so the decorator
            // always sees a matched pair.
            Set<Feature> features = latestValues.from(availableFeaturesObservable);
            List<Panel> panels = latestValues.from(panelsObservable);
            // Always wraps the result as a success; this mapper never produces a loading or error
            // state.
            return SCRATCHStateData.createSuccess(viewAllPanelsDecorator.decorate(panels, features));
        }
    }
}
