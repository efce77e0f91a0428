/*
 * Turns each CMS panel definition into a UI panel model, choosing the builder from the panel's
 * layout. createPanelsFrom walks the definitions in order, derives an availability and a filtered
 * observable for each one, and hands off to createPanel. createPanel dispatches to a banner, login
 * banner, VOD provider banner, horizontal flow or vertical flow builder. Horizontal flow panels
 * get the most setup: basic properties, row count, "view all" thresholds read from application
 * preferences, item size, layout and style, branded-row and button-row adjustments, and finally
 * the cells data source and header link.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSourceFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfoFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanelHeaderLinkFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BannerPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.LoginBannerPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VodProviderBannerPanelImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CmsPagePanelsFactoryImpl implements CmsPagePanelsFactory {
    /**
     * Panel styles for which "view all" is turned off. Panels with these styles get
     * Integer.MAX_VALUE for both view-all thresholds.
     */
    private static final Set<CmsPanelQualifiers.Style> VIEW_ALL_DISABLED_FOR_STYLE = TiCollectionsUtils.setOf(CmsPanelQualifiers.Style.GENRE, CmsPanelQualifiers.Style.SUBNAV);
    private final FlowPanelCellsDataSourceFactory flowPanelCellsDataSourceFactory;
    private final HorizontalFlowPanelHeaderLinkFactory horizontalFlowPanelHeaderLinkFactory;
    private final CmsPanelAvailabilityFactory cmsPanelAvailabilityFactory;
    private final CmsPanelFilterRepository cmsPanelFilterRepository;
    private final CmsPanelLanguageFilterRepository languageFilterRepository;
    private final NavigationService navigationService;
    private final ControllerFactory controllerFactory;
    private final ApplicationPreferences applicationPreferences;

    public CmsPagePanelsFactoryImpl(FlowPanelCellsDataSourceFactory flowPanelCellsDataSourceFactory,
            HorizontalFlowPanelHeaderLinkFactory horizontalFlowPanelHeaderLinkFactory,
            CmsPanelAvailabilityFactory cmsPanelAvailabilityFactory,
            CmsPanelFilterRepository cmsPanelFilterRepository,
            CmsPanelLanguageFilterRepository languageFilterRepository,
            NavigationService navigationService,
            ControllerFactory controllerFactory,
            ApplicationPreferences applicationPreferences) {
        this.flowPanelCellsDataSourceFactory = flowPanelCellsDataSourceFactory;
        this.horizontalFlowPanelHeaderLinkFactory = horizontalFlowPanelHeaderLinkFactory;
        this.cmsPanelAvailabilityFactory = cmsPanelAvailabilityFactory;
        this.cmsPanelFilterRepository = cmsPanelFilterRepository;
        this.languageFilterRepository = languageFilterRepository;
        this.navigationService = navigationService;
        this.controllerFactory = controllerFactory;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public List<Panel> createPanelsFrom(List<CmsPanel> cmsPanels, String rootContentQuery, PageRefresher pageRefresher, FonseAnalyticsEventPageName eventPageName, VodProviderCollection vodProviderCollection, String currentPageId, Set<Feature> features, Set<String> subProvidersToFilterOut) {
        // Sized to the input, and filled in the same order, one panel per definition. An unknown
        // layout throws instead of leaving a gap.
        List<Panel> result = new ArrayList<>(cmsPanels.size());

        for (int i = 0; i < cmsPanels.size(); i++) {
            CmsPanel cmsPanel = cmsPanels.get(i);
            result.add(createPanel(cmsPanel,
                    isPanelAvailable(cmsPanel),
                    isPanelFiltered(cmsPanel),
                    rootContentQuery, pageRefresher, eventPageName, vodProviderCollection,
                    currentPageId, features, subProvidersToFilterOut));
        }

        return result;
    }

    /**
     * Each panel gets its own availability observable from the injected factory.
     */
    private SCRATCHObservable<Boolean> isPanelAvailable(CmsPanel cmsPanel) {
        return cmsPanelAvailabilityFactory.isAvailable(cmsPanel);
    }

    /** A filterable panel is filtered when its language or its title is filtered out; other panels are never filtered. */
    private SCRATCHObservable<Boolean> isPanelFiltered(CmsPanel cmsPanel) {
         // The filterable qualifier is a string. Boolean.parseBoolean treats anything other than a
         // case-insensitive "true", including null, as false, so such panels never report
         // filtered.
         if (!Boolean.parseBoolean(cmsPanel.getQualifiers().isFilterable())) {
            return SCRATCHObservables.justFalse();
        }
        // Pairs the language-repository and title-repository results, emits true when either one
        // is true, and drops consecutive repeats of the same value.
        return new SCRATCHObservableCombinePair<>(languageFilterRepository.isFilteredBy(asLanguageFilterable(cmsPanel)),
                cmsPanelFilterRepository.isFilteredBy(asFilterable(cmsPanel)))
                .map(Mappers.anyIsTrue())
                .distinctUntilChanged()
                .share();
    }

    /**
     * Wraps the panel so the title filter repository looks it up by the panel title.
     */
    private static SCRATCHKeyType asFilterable(final CmsPanel cmsPanel) {
        return new FilterableByTitle(cmsPanel);
    }

    /**
     * Wraps the panel so the language filter repository looks it up by the key of the panel's
     * language qualifier.
     */
    private static SCRATCHKeyType asLanguageFilterable(final CmsPanel cmsPanel) {
        return new FilterableByLanguage(cmsPanel);
    }

    private Panel createPanel(
            CmsPanel cmsPanel,
            SCRATCHObservable<Boolean> isAvailable,
            SCRATCHObservable<Boolean> isFiltered,
            String rootContentQuery,
            PageRefresher pageRefresher,
            FonseAnalyticsEventPageName eventPageName,
            VodProviderCollection vodProviderCollection,
            String pageId,
            Set<Feature> features,
            Set<String> subProvidersToFilterOut) {

        final CmsPanel.Layout layout = cmsPanel.getLayout();

        // BANNER and HSLIDE share the same banner builder. A layout with no case here falls
        // through to the throw below.
        switch (layout) {
            case BANNER:
            case HSLIDE:
                return createBannerPanel(cmsPanel, isAvailable, isFiltered, rootContentQuery);

            case HFLOW:
                // Horizontal flow panels get a cells data source built from the definition, and a
                // header link computed once and wrapped in a constant observable.
                return createHorizontalFlowPanel(
                        cmsPanel,
                        isAvailable,
                        isFiltered,
                        flowPanelCellsDataSourceFactory.createFlowPanelCellsDataSourceFromCmsPanel(cmsPanel, rootContentQuery, pageRefresher, eventPageName, pageId, features, subProvidersToFilterOut),
                        CmsPanelUtils.getItemTypeForPanel(cmsPanel),
                        features,
                        SCRATCHObservables.just(horizontalFlowPanelHeaderLinkFactory.createHorizontalFlowPanelHeaderLinkFromCmsPanel(cmsPanel, features, rootContentQuery)));


            case VFLOW:
                // Vertical flow panels take no header link; the features set only reaches their
                // cells data source.
                return createVerticalFlowPanel(
                        cmsPanel,
                        isAvailable,
                        isFiltered,
                        flowPanelCellsDataSourceFactory.createFlowPanelCellsDataSourceFromCmsPanel(cmsPanel, rootContentQuery, pageRefresher, eventPageName, pageId, features, subProvidersToFilterOut),
                        CmsPanelUtils.getItemTypeForPanel(cmsPanel));
            case LOGIN_BANNER:
                return createLoginBanner(cmsPanel, isAvailable, isFiltered, rootContentQuery);
            case VOD_PROVIDER_BANNER:
                return createVodProviderBannerPanel(cmsPanel, isAvailable, isFiltered, rootContentQuery, vodProviderCollection);
        }

        // Reached for any layout value that has no case above, so adding a layout requires adding
        // a branch.
        throw new UnexpectedEnumValueException(layout);
    }

    private Panel createBannerPanel(final CmsPanel cmsPanel, SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isFiltered, String rootContentQuery) {
        // Only the first content query URL is used. If the iterable is empty, iterator().next()
        // throws NoSuchElementException.
        String contentQuery = CmsPanelUtils.getContentQueryUrlIterable(cmsPanel, rootContentQuery).iterator().next();
        final BannerPanelImpl bannerPanel = new BannerPanelImpl(cmsPanel.getTitle(), contentQuery, isAvailable, isFiltered);
        // Artworks are assigned exactly as the definition returns them.
        bannerPanel.artworks = cmsPanel.getArtworks();
        bannerPanel.setLanguage(cmsPanel.getQualifiers().language());
        return bannerPanel;
    }

    @Override
    public HorizontalFlowPanel createHorizontalFlowPanel(CmsPanel cmsPanel,
                                                         SCRATCHObservable<Boolean> isAvailable,
                                                         SCRATCHObservable<Boolean> isFiltered,
                                                         FlowPanelCellsDataSource cellsDataSource,
                                                         FlowPanel.ItemType itemType,
                                                         Set<Feature> features,
                                                         SCRATCHObservable<MetaLinkEx> headerLink){
        // The third observable is fixed to true for every panel built here.
        HorizontalFlowPanelImpl horizontalFlowPanel = new HorizontalFlowPanelImpl(isAvailable, isFiltered, SCRATCHObservables.justTrue());

        // Id, title, language, artworks and empty-state info are set first. The HERO style step
        // later may set the title again.
        configureFlowPanelBasicProperties(horizontalFlowPanel, cmsPanel);
        // Uses the same string parsing as isPanelFiltered, so both agree on which panels are
        // filterable.
        horizontalFlowPanel.isFilterable = Boolean.parseBoolean(cmsPanel.getQualifiers().isFilterable());
        // rowCount must be set before assignBaseFlowPanelItemLayout, because the SDTV layout is
        // chosen from it.
        horizontalFlowPanel.rowCount = getRowCount(cmsPanel);
        horizontalFlowPanel.setCmsContentType(cmsPanel.getContentType());

        // Both thresholds come from the content type and preferences, adjusted for two-row panels.
        // Disabled panels get Integer.MAX_VALUE, so the view-all behaviour never triggers.
        horizontalFlowPanel.setMaxCellCountBeforeViewAll(maxCellCountBeforeViewAll(cmsPanel));
        horizontalFlowPanel.setMinCellCountToInsertViewAllTile(minCellCountToInsertViewAllTile(cmsPanel));
        horizontalFlowPanel.setViewAllPageQuery(cmsPanel.getQualifiers().viewAllContentQuery());
        horizontalFlowPanel.setViewAllRoute(cmsPanel.getQualifiers().viewAllRoute());

        // The item type must be set before item size, item layout and applyButtonRow, because each
        // of them reads itemType().
        horizontalFlowPanel.setItemType(itemType);
        horizontalFlowPanel.setItemSize(CmsPanelUtils.getItemSizeForPanel(horizontalFlowPanel, cmsPanel));
        assignBaseFlowPanelItemLayout(horizontalFlowPanel);
        assignHorizontalFlowPanelStyle(horizontalFlowPanel, cmsPanel);
        horizontalFlowPanel.setItemOptimalLineDisplayed(CmsPanelUtils.getItemOptimalLineDisplayedForCmsPanel(cmsPanel));

        // The branded row is applied before the button row. A button-item panel therefore ends
        // with no header style, whatever the branded row set.
        applyBrandedRow(cmsPanel, features, horizontalFlowPanel);
        applyButtonRow(horizontalFlowPanel);


        // The data source and header link are attached last, after all display properties are
        // configured.
        horizontalFlowPanel.setCellsDataSource(cellsDataSource);

        horizontalFlowPanel.setHeaderLink(headerLink);
        return horizontalFlowPanel;
    }

    public VerticalFlowPanel createVerticalFlowPanel(CmsPanel cmsPanel,
                                                 SCRATCHObservable<Boolean> isAvailable,
                                                 SCRATCHObservable<Boolean> isFiltered,
                                                 FlowPanelCellsDataSource cellsDataSource,
                                                 FlowPanel.ItemType itemType){
        // Vertical panels receive only the basic properties, the item type and the data source;
        // none of the row, view-all or style setup applies.
        VerticalFlowPanelImpl verticalFlowPanel = new VerticalFlowPanelImpl(isAvailable, isFiltered);

        configureFlowPanelBasicProperties(verticalFlowPanel, cmsPanel);
        verticalFlowPanel.setItemType(itemType);

        verticalFlowPanel.setCellsDataSource(cellsDataSource);
        return verticalFlowPanel;
    }

    /**
     * The preference value is passed to the content type, which returns the count to use. Two-row
     * panels use count × 2 − 1; for example, 10 becomes 19.
     */
    private int maxCellCountBeforeViewAll(CmsPanel cmsPanel) {
        if (isViewAllDisabledForPanel(cmsPanel)) {
            return Integer.MAX_VALUE;
        }
        int maxCellCountBeforeViewAll = cmsPanel.getContentType().getMaxCellCountBeforeViewAll(applicationPreferences.getInt(FonseApplicationPreferenceKeys.HOME_PANEL_MAX_CELL_COUNT_BEFORE_VIEW_ALL));
        return (getRowCount(cmsPanel) == HorizontalFlowPanel.RowCount.TWO) ? maxCellCountBeforeViewAll * 2 - 1 : maxCellCountBeforeViewAll;
    }

    /**
     * Mirrors maxCellCountBeforeViewAll. For example, a content-type result of 5 becomes 9 on a
     * two-row panel, and stays 5 otherwise.
     */
    private int minCellCountToInsertViewAllTile(CmsPanel cmsPanel ) {
        if (isViewAllDisabledForPanel(cmsPanel)) {
            return Integer.MAX_VALUE;
        }
        int minCellCountToInsertViewAllTile = cmsPanel.getContentType().getMinCellCountToInsertViewAllTile(applicationPreferences.getInt(FonseApplicationPreferenceKeys.HOME_PANEL_MIN_CELL_COUNT_TO_INSERT_VIEW_ALL_TILE));
        return (getRowCount(cmsPanel) == HorizontalFlowPanel.RowCount.TWO) ? minCellCountToInsertViewAllTile * 2 - 1 : minCellCountToInsertViewAllTile;
    }

    /**
     * View All is disabled when the content type doesn't enable it, and for panels with GENRE or SUBNAV style.
     */
    private boolean isViewAllDisabledForPanel(CmsPanel cmsPanel) {
        // The content type is checked first, so the style only matters when the content type
        // enables view-all.
        if (!cmsPanel.getContentType().isMaxCellCountAndViewAllTileEnabled()) {
            return true;
        }

        return VIEW_ALL_DISABLED_FOR_STYLE.contains(cmsPanel.getQualifiers().style());
    }

    /**
     * The branded row needs both the BETA_BRANDED_ROW feature and background artwork on the panel.
     * Otherwise the panel is left unchanged.
     */
    private void applyBrandedRow(CmsPanel cmsPanel, Set<Feature> features, HorizontalFlowPanelImpl horizontalFlowPanel) {
        if (!features.contains(Feature.BETA_BRANDED_ROW)) {
            return;
        }

        boolean hasBackgroundArtwork = CmsPanelUtils.hasBackgroundArtwork(cmsPanel);

        if (hasBackgroundArtwork) {
            horizontalFlowPanel.applyBrandedRow();
        }
    }

    /**
     * Rows of button items show no header.
     */
    private void applyButtonRow(HorizontalFlowPanelImpl horizontalFlowPanel) {
        if (horizontalFlowPanel.itemType() == FlowPanel.ItemType.BUTTON_ITEM) {
            horizontalFlowPanel.headerStyle = HorizontalFlowPanel.HeaderStyle.NONE;
        }
    }

    /**
     * The rowCount qualifier is parsed as a decimal integer. Integer.parseInt throws
     * NumberFormatException for null or non-numeric text.
     */
    private HorizontalFlowPanel.RowCount getRowCount(CmsPanel cmsPanel) {
        return HorizontalFlowPanel.RowCount.valueOf(Integer.parseInt(cmsPanel.getQualifiers().rowCount()));
    }

    /**
     * Same query rule as the plain banner, but this panel also receives the navigation service and
     * controller factory. Its artworks are passed through nullSafe.
     */
    private Panel createLoginBanner(final CmsPanel cmsPanel, SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isFiltered, String rootContentQuery) {
        String contentQuery = CmsPanelUtils.getContentQueryUrlIterable(cmsPanel, rootContentQuery).iterator().next();
        final LoginBannerPanelImpl bannerPanel = new LoginBannerPanelImpl(cmsPanel.getTitle(), contentQuery, isAvailable, isFiltered, navigationService, controllerFactory);
        bannerPanel.artworks = SCRATCHCollectionUtils.nullSafe(cmsPanel.getArtworks());
        bannerPanel.setLanguage(cmsPanel.getQualifiers().language());
        return bannerPanel;
    }

    private Panel createVodProviderBannerPanel(final CmsPanel cmsPanel, SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isFiltered, String rootContentQuery, VodProviderCollection vodProviderCollection) {
        String contentQuery = CmsPanelUtils.getContentQueryUrlIterable(cmsPanel, rootContentQuery).iterator().next();
        final VodProviderBannerPanelImpl vodProviderBannerPanel = new VodProviderBannerPanelImpl(cmsPanel.getTitle(), contentQuery, isAvailable, isFiltered);

        String providerId = cmsPanel.getQualifiers().providerId();
        // The provider is looked up by both provider id and sub-provider id. When no provider is
        // found, the panel keeps only its title, query and observables: no artworks, subscription
        // flag, provider id or language.
        VodProvider vodProvider = vodProviderCollection.findById(providerId, cmsPanel.getQualifiers().subProviderId());

        if (vodProvider != null){
            // Panel artworks come first, followed by the provider's artworks. safeAddAll is used
            // for both sources.
            List artworkList = new ArrayList<>();
            SCRATCHCollectionUtils.safeAddAll(artworkList, cmsPanel.getArtworks());
            SCRATCHCollectionUtils.safeAddAll(artworkList, vodProvider.getArtworks());
            vodProviderBannerPanel.artworks = artworkList;
            vodProviderBannerPanel.isSubscribedField = vodProvider.isSubscribed();
            vodProviderBannerPanel.providerId = providerId;
            vodProviderBannerPanel.setLanguage(cmsPanel.getQualifiers().language());
        }

        return vodProviderBannerPanel;
    }

    /**
     * The HERO style switches the background to FEATURED and sets the title from the definition.
     */
    private static void assignHorizontalFlowPanelStyle(HorizontalFlowPanelImpl horizontalFlowPanel, CmsPanel cmsPanel) {
        if (CmsPanelUtils.hasStyle(CmsPanelQualifiers.Style.HERO, cmsPanel)) {
            horizontalFlowPanel.backgroundStyle = FlowPanel.BackgroundStyle.FEATURED;
            horizontalFlowPanel.setTitle(cmsPanel.getTitle());
        }
    }

    /**
     * Only SDTV content items derive their layout from the row count, which must already be set.
     * Every other listed type uses VERTICAL, and an unlisted type throws.
     */
    private static void assignBaseFlowPanelItemLayout(HorizontalFlowPanelImpl horizontalFlowPanel) {
        switch (horizontalFlowPanel.itemType()) {
            case CONTENT_ITEM_SDTV:
                horizontalFlowPanel.setItemLayout(CmsPanelUtils.getItemLayoutForRowCount(horizontalFlowPanel.rowCount));
                return;

            case CONTENT_ITEM_POSTER:
            case CONTENT_ITEM_PERSON:
            case BANNER_ITEM:
            case REVIEW_ITEM:
            case ACTION_ITEM:
            case APP_ITEM:
            case BUTTON_ITEM:
                horizontalFlowPanel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
                return;
        }

        throw new UnexpectedEnumValueException(horizontalFlowPanel.itemType());
    }

    /**
     * Shared by horizontal and vertical panels. The empty-state info depends on the content type
     * and uses the navigation service.
     */
    private void configureFlowPanelBasicProperties(BaseFlowPanelImpl flowPanel, CmsPanel cmsPanel) {
        flowPanel.setId(cmsPanel.getId());
        flowPanel.setTitle(cmsPanel.getTitle());
        flowPanel.setLanguage(cmsPanel.getQualifiers().language());

        flowPanel.artworkList = cmsPanel.getArtworks();
        flowPanel.setEmptyInfo(FlowPanelEmptyInfoFactory.flowPanelEmptyInfo(cmsPanel.getContentType(), navigationService));
    }

    /**
     * Filter key adapter whose key is the panel title, read each time getKey is called.
     */
    private static class FilterableByTitle implements SCRATCHKeyType {

        private final CmsPanel cmsPanel;

        public FilterableByTitle(CmsPanel cmsPanel) {
            this.cmsPanel = cmsPanel;
        }

        @Override
        public String getKey() {
            return this.cmsPanel.getTitle();
        }

    }

    /**
     * Filter key adapter whose key is the key of the panel's language qualifier.
     */
    private static class FilterableByLanguage implements SCRATCHKeyType {

        private final CmsPanel cmsPanel;

        public FilterableByLanguage(CmsPanel cmsPanel) {
            this.cmsPanel = cmsPanel;
        }

        @Override
        public String getKey() {
            return this.cmsPanel.getQualifiers().language().getKey();
        }
    }

}
