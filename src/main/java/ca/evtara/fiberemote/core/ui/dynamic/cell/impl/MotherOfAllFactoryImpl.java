/*
 * Builds the cell data source for one CMS panel, choosing how to fetch and render the panel from
 * its content type. Most content types go through one reactive chain: the shared panel content
 * provider fetches and maps the panel's items into pages of nodes, a cell decorator turns each
 * page into cells, the pager factory adds leading and trailing special cells,
 * nodeSupplierToObservableStateData wraps the result in state data with error recovery, optional
 * transformers hide or pause the stream, and NodeSupplierObservableToFlowPanelCellsDataSource
 * exposes it as a pager stream. The other types build a purpose-made data source on top of a
 * service and first register that service's refresh action with the caller's PageRefresher. The
 * services are injected once through newInstance, and the mappers and panel content provider built
 * in the constructor are shared by every panel the instance serves.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.atvchannel.ATVChannelContentService;
import ca.evtara.fiberemote.core.atvchannel.ATVChannelFlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.cms.entity.QualifiedNodeVisibilityFilterWithNscreenAvailabilityFilterCompatibility;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadAssetRouteStrategy;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes.NodeSupplier;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.NoOpFilter;
import ca.evtara.fiberemote.core.filters.availability.PvrAvailabilityFilter;
import ca.evtara.fiberemote.core.filters.vodoffer.VodOfferSubtypeFilter;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppMapper;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.dynamix.CellDecoratorDynamixItem;
import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemEnvelopMapper;
import ca.evtara.fiberemote.core.reco.dynamix.LiveScheduleDynamixItem;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowUnifiedMixedItemRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowVodSeriesRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.factory.ChannelPlayableRouteStrategyFactory;
import ca.evtara.fiberemote.core.route.strategy.factory.EpgScheduleItemRouteStrategyFactory;
import ca.evtara.fiberemote.core.route.strategy.factory.UnifiedVodAssetRouteStrategyFactory;
import ca.evtara.fiberemote.core.route.strategy.factory.UnifiedVodSeriesRouteStrategyFactory;
import ca.evtara.fiberemote.core.route.strategy.factory.VodAssetRouteStrategyFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorPageLinks;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSourceFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelSearchResultItemContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelToCurrentScheduleContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.LiveScheduleDynamixItemToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.TrendingProgramToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr.DownloadAssetToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod.UnifiedVodAssetToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod.UnifiedVodSeriesToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal.UnifiedMixedItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.PageLinksGenreToActionItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.PageLinksSubnavToButtonItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.PageLinksSvodProviderToBannerItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetForContinueEnjoyingToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodSeriesToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerUtils;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.ContinueEnjoyingAssetsRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.FavoriteServiceRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PvrServiceRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.RentalsRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.WatchListServiceRefreshAction;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItem;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItemMapper;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItemRootToListMapper;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.entity.VodSeriesExcerpt;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.HttpFetchObjectListOperation;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3UnifiedVodAssetMapper;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3UnifiedVodSeriesMapper;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3VodAssetMapper;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3VodSeriesMapper;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Stateless apart from the injected services and the collaborators built in the constructor, so
 * one instance can build data sources for any number of panels; each call to
 * createFlowPanelCellsDataSourceFromCmsPanel creates new decorators and a new data source for its
 * panel.
 */
public class MotherOfAllFactoryImpl implements FlowPanelCellsDataSourceFactory
{
    /**
     * Availability filter for VOD store content, shared by the page link visibility filter, the
     * favorites, watch list and rentals data sources, and the latest recordings filter.
     */
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    private final TransactionServiceProvider transactionServiceProvider;
    /**
     * Used by the decorators that show channel and schedule data, such as downloads, live
     * schedule, dynamix and channel cells, and by the trending data source.
     */
    private final FilteredEpgChannelService epgChannelService;
    private final FavoriteService favoriteService;
    /**
     * Used by the trending program decorator and the favorite channels data source; newInstance
     * fills this and epgChannelService from the same provideEpgChannelService call.
     */
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final HttpHeaderProvider headerProvider;
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    private final NavigationService navigationService;
    private final SCRATCHOperationQueue operationQueue;
    private final ParentalControlService parentalControlService;
    private final ProgramDetailService programDetailService;
    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final RecentlyWatchedService recentlyWatchedService;
    /**
     * Session configuration stream, handed both to the HTTP fetch operation factory built for the
     * panel content provider and to the latest recordings availability filter.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final TokenResolver tokenResolver;
    private final DownloadAssetObservableFactory downloadAssetObservableFactory;
    private final CellsPagerDecoratorFactory cellsPagerDecoratorFactory;
    private final AnalyticsService analyticsService;
    private final VodProvidersService vodProvidersService;
    private final VodStoreAvailabilityFilterFactory vodStoreAvailabilityFilterFactory;
    private final WatchListServiceProvider watchListServiceProvider;
    private final SCRATCHNetworkQueue networkQueue;
    private final ExpressionMappingsService expressionMappingsService;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final SCRATCHAlarmClock alarmClock;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DownloadAssetService downloadAssetService;
    private final NetflixContentService netflixContentService;
    private final NetflixNinjaConnector netflixNinjaConnector;
    private final ATVChannelContentService atvChannelContentService;
    private final ApplicationPreferences applicationPreferences;
    private final TrendingService trendingService;
    /**
     * Creates the decorators for PVR items; only the latest recordings panel uses it, to pick the
     * text and date formatting of its cells.
     */
    private final CellDecoratorFactories$ForPvrItem pvrItemDecoratorFactory;
    private final MobileApplicationStateService mobileApplicationStateService;
    /**
     * Read once from the MOCK_TVOD_EST_TO_PRE_ORDER preference by newInstance and passed to the
     * VOD asset, unified VOD asset and unified mixed item mappers, so later changes to that
     * preference don't reach an existing instance.
     */
    private final boolean isPreOrderMockData;
    private final PlatformAppsProvider platformAppsProvider;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;
    /**
     * Built once in the constructor and reused for every panel; the VOD asset mapper is not among
     * these because it depends on whether the panel is adult and is therefore created per call.
     */
    private final CompanionV3VodSeriesMapper vodSeriesMapper;
    private final CompanionV3UnifiedVodAssetMapper unifiedVodAssetMapper;
    private final CompanionV3UnifiedVodSeriesMapper unifiedVodSeriesMapper;
    private final SCRATCHHttpJsonResponseMapper<List<UnifiedMixedItem>> unifiedMixedItemsMapper;
    /**
     * Performs the HTTP fetch and JSON mapping for every panel whose items come from the CMS panel
     * API; each fetch-based create method hands it the panel, the page and panel URLs, a list
     * mapper for its item type and the feature set.
     */
    private final PanelContentProvider panelContentProvider;

    /**
     * Pulls every dependency from the application service factory and passes them in the
     * constructor's parameter order, which is positional, so adding or reordering a dependency
     * means editing both this call and the constructor together. The platform-specific factory
     * supplies the Netflix connector, the ATV channel service and the platform apps provider.
     */
    public static MotherOfAllFactoryImpl newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        // provideEpgChannelService is called twice here, once for the filtered channel service
        // parameter and once for the plain channel service parameter, and
        // provideApplicationPreferences is called both for the preferences object and to read the
        // pre-order mock flag.
        return new MotherOfAllFactoryImpl(applicationServiceFactory.provideNetworkQueue(),
                                          applicationServiceFactory.provideOperationQueue(),
                                          applicationServiceFactory.provideDispatchQueue(),
                                          applicationServiceFactory.provideVodProvidersService(),
                                          applicationServiceFactory.provideWatchListServiceProvider(),
                                          applicationServiceFactory.provideVodStoreFilterAvailability(),
                                          applicationServiceFactory.provideVodStoreAvailabilityFilterFactory(),
                                          applicationServiceFactory.provideEpgChannelService(),
                                          applicationServiceFactory.provideFavoritesService(),
                                          applicationServiceFactory.providePvrService(),
                                          applicationServiceFactory.provideEpgScheduleItemRecordingMarkerFactory(),
                                          applicationServiceFactory.provideProgramDetailService(),
                                          applicationServiceFactory.providePvrRecordingsSorter(),
                                          applicationServiceFactory.provideArtworkService(),
                                          applicationServiceFactory.provideHttpRequestFactory(),
                                          applicationServiceFactory.provideHttpHeaderProvider(),
                                          applicationServiceFactory.provideApplicationPreferencesTokenResolver(),
                                          applicationServiceFactory.provideDateProvider(),
                                          applicationServiceFactory.provideParentalControlService(),
                                          applicationServiceFactory.provideRecentlyWatchedService(),
                                          applicationServiceFactory.provideContinueEnjoyingRepository(),
                                          applicationServiceFactory.provideTransactionServiceProvider(),
                                          applicationServiceFactory.provideEpgChannelService(),
                                          applicationServiceFactory.provideSessionConfiguration(),
                                          applicationServiceFactory.provideNavigationService(),
                                          applicationServiceFactory.provideExpressionMappingsService(),
                                          applicationServiceFactory.provideDateFormatter(),
                                          applicationServiceFactory.provideDateFormatterAccessible(),
                                          applicationServiceFactory.provideAlarmClock(),
                                          applicationServiceFactory.providePlaybackAvailabilityService(),
                                          applicationServiceFactory.provideDownloadAssetService(),
                                          applicationServiceFactory.provideDownloadAssetObservableFactory(),
                                          applicationServiceFactory.provideCellsPagerDecoratorFactory(),
                                          applicationServiceFactory.provideAnalyticsService(),
                                          applicationServiceFactory.provideNetflixContentService(),
                                          applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideNetflixNinjaConnector(),
                                          applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideATVChannelContentService(),
                                          applicationServiceFactory.provideApplicationPreferences(),
                                          applicationServiceFactory.provideTrendingService(),
                                          applicationServiceFactory.provideAllCellDecoratorFactories(),
                                          applicationServiceFactory.provideMobileApplicationStateService(),
                                          applicationServiceFactory.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER),
                                          applicationServiceFactory.providePlatformSpecificImplementationsFactory().getPlatformAppsProvider(),
                                          applicationServiceFactory.provideKeyboardShortcutUseCase(),
                                          applicationServiceFactory.provideToaster());
    }

    /**
     * Private so that instances are only made through newInstance. Two parameters share the
     * FilteredEpgChannelService type, so swapping their arguments would still compile; keep the
     * argument order in newInstance in step with this list.
     */
    private MotherOfAllFactoryImpl(
            SCRATCHNetworkQueue networkQueue,
            SCRATCHOperationQueue operationQueue,
            SCRATCHDispatchQueue dispatchQueue,
            VodProvidersService vodProvidersService,
            WatchListServiceProvider watchListServiceProvider,
            VodStoreFilterAvailability vodStoreFilterAvailability,
            VodStoreAvailabilityFilterFactory vodStoreAvailabilityFilterFactory,
            FilteredEpgChannelService filteredEpgChannelService,
            FavoriteService favoriteService,
            PvrService pvrService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
            ProgramDetailService programDetailService,
            PvrRecordingsSorter pvrRecordingsSorter,
            ArtworkService artworkService,
            SCRATCHHttpRequestFactory httpRequestFactory,
            HttpHeaderProvider headerProvider,
            TokenResolver tokenResolver,
            DateProvider dateProvider,
            ParentalControlService parentalControlService,
            RecentlyWatchedService recentlyWatchedService,
            ContinueEnjoyingRepository continueEnjoyingRepository,
            TransactionServiceProvider transactionServiceProvider, FilteredEpgChannelService epgChannelService, SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            NavigationService navigationService,
            ExpressionMappingsService expressionMappingsService,
            DateFormatter dateFormatter,
            DateFormatterAccessible dateFormatterAccessible,
            SCRATCHAlarmClock alarmClock,
            PlaybackAvailabilityService playbackAvailabilityService,
            DownloadAssetService downloadAssetService,
            DownloadAssetObservableFactory downloadAssetObservableFactory,
            CellsPagerDecoratorFactory cellsPagerDecoratorFactory,
            AnalyticsService analyticsService,
            NetflixContentService netflixContentService,
            NetflixNinjaConnector netflixNinjaConnector,
            ATVChannelContentService atvChannelContentService,
            ApplicationPreferences applicationPreferences,
            TrendingService trendingService, CellDecoratorFactories$ForPvrItem cellDecoratorFactories,
            MobileApplicationStateService mobileApplicationStateService,
            boolean isPreOrderMockData,
            PlatformAppsProvider platformAppsProvider,
            KeyboardShortcutUseCase keyboardShortcutUseCase,
            Toaster toaster)
    {
        // Stores every injected service as is; nothing is validated here, so a null from the
        // service factory surfaces only when a panel type that needs it is built.
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.dispatchQueue = dispatchQueue;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.transactionServiceProvider = transactionServiceProvider;
        this.epgChannelService = epgChannelService;
        this.favoriteService = favoriteService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.headerProvider = headerProvider;
        this.httpRequestFactory = httpRequestFactory;
        this.navigationService = navigationService;
        this.operationQueue = operationQueue;
        this.parentalControlService = parentalControlService;
        this.programDetailService = programDetailService;
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.recentlyWatchedService = recentlyWatchedService;
        this.sessionConfiguration = sessionConfiguration;
        this.tokenResolver = tokenResolver;
        this.downloadAssetObservableFactory = downloadAssetObservableFactory;
        this.cellsPagerDecoratorFactory = cellsPagerDecoratorFactory;
        this.analyticsService = analyticsService;
        this.vodProvidersService = vodProvidersService;
        this.vodStoreAvailabilityFilterFactory = vodStoreAvailabilityFilterFactory;
        this.watchListServiceProvider = watchListServiceProvider;
        this.networkQueue = networkQueue;
        this.expressionMappingsService = expressionMappingsService;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.alarmClock = alarmClock;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.downloadAssetService = downloadAssetService;
        this.netflixContentService = netflixContentService;
        this.netflixNinjaConnector = netflixNinjaConnector;
        this.atvChannelContentService = atvChannelContentService;
        this.applicationPreferences = applicationPreferences;
        this.trendingService = trendingService;
        // The constructor parameter is named for the whole set of decorator factories, but the
        // field keeps only its PVR item role, which is all this class uses.
        this.pvrItemDecoratorFactory = cellDecoratorFactories;
        this.mobileApplicationStateService = mobileApplicationStateService;
        this.isPreOrderMockData = isPreOrderMockData;
        this.platformAppsProvider = platformAppsProvider;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;

        // The two booleans handed to these mapper constructors are passed through unchanged; the
        // unified asset mapper gets the pre-order mock flag read by newInstance.
        vodSeriesMapper = new CompanionV3VodSeriesMapper(parentalControlService, navigationService, false);
        unifiedVodAssetMapper = new CompanionV3UnifiedVodAssetMapper(parentalControlService, isPreOrderMockData);
        unifiedVodSeriesMapper = new CompanionV3UnifiedVodSeriesMapper();
        unifiedMixedItemsMapper = new UnifiedMixedItemMapper.ListMapper();
        // The retry strategy factory is read from EnvironmentFactory.currentServiceFactory, not
        // from a constructor argument, so that global must already hold a service factory when
        // this constructor runs. The HTTP fetch operation factory is given the three queues, the
        // request factory, header provider, token resolver and session configuration, so every
        // panel fetch uses the same network setup.
        panelContentProvider = new PanelContentProvider(applicationPreferences,
                                                        EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory(),
                                                        new HttpFetchObjectListOperation.Factory(networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver, sessionConfiguration),
                                                        tokenResolver,
                                                        vodStoreAvailabilityFilterFactory);
    }

    /**
     * Reads the navigation qualifier that the route strategy factories use to decide where a
     * tapped cell leads.
     */
    private static CmsPanelQualifiers.Navigation getNavigationQualifier(CmsPanel panel)
    {
        return panel.getQualifiers().navigation();
    }

    /**
     * The panel's language can be null, which is why callers either wrap it with ofNullable or
     * check it before reading its ISO 639-1 code.
     */
    private static Language getLanguage(CmsPanel panel)
    {
        return panel.getQualifiers().language();
    }

    /**
     * Each content type maps to one builder below. The page refresher is only handed to builders
     * whose data comes from a refreshable service, and the adult variants reuse the same builder
     * with an adult flag or an adult watch list service. For example, ADULT_VOD_WATCHLIST gets
     * watchListServiceProvider.get(true) and isAdult true, so its cells disappear whenever the
     * adult session is locked.
     */
    @Override
    public FlowPanelCellsDataSource createFlowPanelCellsDataSourceFromCmsPanel(CmsPanel cmsPanel,
                                                                               final String cmsPageApiUrl,
                                                                               PageRefresher pageRefresher,
                                                                               final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                               final String panelApiUrl,
                                                                               final Set<Feature> allFeatures,
                                                                               final Set<String> userPackageExtIds)
    {
        // Switching on a null content type would throw a NullPointerException before any case is
        // tried.
        switch (cmsPanel.getContentType())
        {
            // Page links don't take the analytics page name or the page refresher; their decorator
            // gets the page URL as its navigation id instead.
            case PAGE_LINKS:
                return createPageLinksFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, panelApiUrl, allFeatures, userPackageExtIds);
            // The final argument is the adult flag; it selects the adult mapping of assets and
            // turns on hiding while the adult session is locked.
            case VOD_ASSETS:
                return createVodAssetsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds, false);
            case ADULT_VOD_ASSETS:
                return createVodAssetsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds, true);
            case VOD_SERIES:
                return createVodSeriesFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds);
            // Favorites take no adult flag; the builder always uses the non-adult watch list and
            // transaction services.
            case VOD_FAVORITES:
                return createVodFavoritesFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case CONTINUE_ENJOYING:
                return createContinueEnjoyingFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            // The watch list service is resolved here rather than in the builder, so the builder
            // receives the adult or non-adult instance ready to use.
            case VOD_WATCHLIST:
                return createVodWatchListFlowPanelCellsDataSource(cmsPanel, watchListServiceProvider.get(false), pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds, false);
            case ADULT_VOD_WATCHLIST:
                return createVodWatchListFlowPanelCellsDataSource(cmsPanel, watchListServiceProvider.get(true), pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds, true);
            case DYNAMIX_CONTENT_ITEMS:
                return createDynamixContentItemsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds);
            // The field is passed as an argument even though the builder could reach it, which
            // keeps that builder usable with any trending service.
            case TRENDING_PROGRAMS:
                return createTrendingProgramsFlowPanelCellsDataSource(cmsPanel, trendingService, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case EPG_FAVORITE_CHANNELS:
                return createEpgFavoriteChannelsFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case PVR_LATEST_RECORDINGS:
                return createPvrLatestRecordingsFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            // Recently watched channels need neither a page refresher nor the page URLs, since the
            // data comes straight from the recently watched service.
            case RECENTLY_WATCHED:
                return createRecentlyWatchedChannelsFlowPanelCellsDataSource(cmsPanel, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            // The adult flag selects the adult transaction service and makes the cells hide while
            // the adult session is locked.
            case VOD_RENTALS:
                return createVodRentalsFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds, false);
            case ADULT_VOD_RENTALS:
                return createVodRentalsFlowPanelCellsDataSource(cmsPanel, pageRefresher, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds, true);
            case DOWNLOADS:
                return createDownloadsFlowPanelCellsDataSource(cmsPanel, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case NETFLIX:
                return createNetflixFlowPanelCellsDataSource(cmsPanel, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case ATV_CHANNEL:
                return createATVChannelFlowPanelCellsDataSource(cmsPanel, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case UNIFIED_CONTENT:
                return createUnifiedMixedItemsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds);
            // Both unified VOD asset types share one handler, which reads the adult type from the panel.
            case ADULT_UNIFIED_VOD_ASSETS:
            case UNIFIED_VOD_ASSETS:
                return createUnifiedVodAssetsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, fonseAnalyticsEventPageName, panelApiUrl, allFeatures, userPackageExtIds);
            case UNIFIED_VOD_SERIES:
                return createUnifiedVodSeriesFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, panelApiUrl, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            case FEATURED_APPS:
                return createFeaturedAppsFlowPanelCellsDataSource(cmsPanel, cmsPageApiUrl, panelApiUrl, fonseAnalyticsEventPageName, allFeatures, userPackageExtIds);
            // These types have no cells of their own, so they get a data source that reports one
            // successful, empty result.
            case UNKNOWN:
            case PANELS_PAGE:
                return createNoDataFlowPanelCellsDataSource();
            // Reached only by content type values not listed above, which keeps a newly added enum
            // constant from being silently ignored.
            default:
                throw new UnexpectedEnumValueException(cmsPanel.getContentType());
        }
    }

    /**
     * Fetches the featured apps list from the panel API and decorates it with the platform apps
     * provider's decorator, which receives the row name and the Netflix IID string read from
     * preferences at build time.
     */
    private FlowPanelCellsDataSource createFeaturedAppsFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                String cmsPageApiUrl,
                                                                                String panelApiUrl,
                                                                                FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                Set<Feature> allFeatures,
                                                                                Set<String> userPackageExtIds)
    {
        // Featured apps are only shown when their feature is enabled.
        if (!allFeatures.contains(Feature.FEATURED_APPS_IN_HOME_PAGE))
        {
            // With the feature off, the panel still gets a valid data source, just one that
            // reports an empty successful result, so the page can lay it out without special
            // cases.
            return createNoDataFlowPanelCellsDataSource();
        }

        // The app decorator comes from the platform apps provider; mapObjectsToCells picks the
        // synchronous or promise-based mapping depending on what that decorator implements.
        return panelContentProvider.fetchContentNodes(
                cmsPanel, cmsPageApiUrl,
                new FeaturedAppMapper.ListMapper(),
                panelApiUrl, allFeatures)
                .compose(mapObjectsToCells(platformAppsProvider.createCellDecorator("homeAppsRow",
                                                                                    applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_APPS_ROW_IN_HOME))))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Page links are CMS navigation nodes shown as buttons, genre tiles, provider banners or plain
     * links depending on the panel style, and subnav panels also get the background reload
     * transformer.
     */
    private FlowPanelCellsDataSource createPageLinksFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                             String cmsPageApiUrl,
                                                                             String panelApiUrl,
                                                                             Set<Feature> allFeatures,
                                                                             Set<String> userPackageExtIds)
    {
        // Built per call so that each panel's link mapper gets its own filter combining the
        // expression mappings with VOD store availability.
        final QualifiedNodeVisibilityFilterWithNscreenAvailabilityFilterCompatibility nodeVisibilityFilter =
                new QualifiedNodeVisibilityFilterWithNscreenAvailabilityFilterCompatibility(expressionMappingsService, vodStoreFilterAvailability);

        // The mapper is given a list holding only the visibility filter and is then adapted into a
        // JSON response mapper for a list of link nodes, the form fetchContentNodes expects.
        SCRATCHHttpJsonResponseMapper<List<CmsLinkNodeImpl>> navigationListMapper =
                new CmsLinkNodeImpl.CmsLinkNodeImplMapper(TiCollectionsUtils.listOf(new Filter[]{nodeVisibilityFilter}))
                        .asHttpRequestMapperList();

        // The page URL is handed to the decorator as its navigation id, tying the links to the
        // page they were fetched from.
        CellDecorator<CmsLinkNodeImpl> decorator = getPageLinksFlowPanelCellDecorator(cmsPanel, cmsPageApiUrl);

        // Unlike the other fetch-based builders, the subnav transformer is composed after the
        // state-data conversion and before wrapping, because it needs the state-data stream that
        // the data source will subscribe to.
        return panelContentProvider.fetchContentNodes(
                cmsPanel, cmsPageApiUrl,
                navigationListMapper,
                panelApiUrl, allFeatures)
                .compose(mapObjectsToCells(decorator))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(
                        cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .compose(forceReloadSubNavWhenGoingToBackground(
                        cmsPanel,
                        mobileApplicationStateService.onApplicationStateChanged()))
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * For subnav panels only, gates the panel stream on the application state.
     * startWith(BACKGROUND) makes the first evaluation subscribe to the upstream immediately,
     * before any real state event arrives. switchMap then drops the current upstream subscription
     * on every change: FOREGROUND switches to a stream that never emits, while any other state
     * subscribes to the upstream afresh, so each move away from the foreground runs the pipeline
     * again. Values already delivered to the data source stay in place while the app is in the
     * foreground, since the shared pager stream keeps its last pager.
     */
    private SCRATCHObservableTransformer<SCRATCHStateData<NodeSupplier<List<Cell>>>,
                                        SCRATCHStateData<NodeSupplier<List<Cell>>>> forceReloadSubNavWhenGoingToBackground(
            CmsPanel cmsPanel, final SCRATCHObservable<MobileApplicationState> callerMobileApplicationStateService)
    {
        // Style checks go through CmsPanelUtils, the same test used to pick the subnav decorator,
        // so the two stay in step for a given panel.
        if (CmsPanelUtils.hasStyle(CmsPanelQualifiers.Style.SUBNAV, cmsPanel))
        {
            // The state observable comes from the caller rather than the field, so the transformer
            // depends only on its arguments.
            return upstream -> callerMobileApplicationStateService.startWith(MobileApplicationState.BACKGROUND)
                                                                  .switchMap(state -> {
                                                                      // Only FOREGROUND pauses the stream; every other
                                                                      // state value leads to a new upstream subscription.
                                                                      if (state == MobileApplicationState.FOREGROUND)
                                                                      {
                                                                          return SCRATCHObservables.never();
                                                                      }
                                                                      return upstream;
                                                                  });
        }
        // For panels of any other style, the transformer hands back the upstream unchanged.
        return upstream -> upstream;
    }

    /**
     * Used by the service-backed data sources, which apply the pager decorator themselves; the
     * fetch-based builders use the factory's transformer instead.
     */
    private CellsPagerDecorator getCellsPagerDecorator(CmsPanel cmsPanel, Set<Feature> allFeatures, Set<String> userPackageExtIds)
    {
        return cellsPagerDecoratorFactory.newCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds);
    }

    /**
     * The style checks run in order and the first match wins, so a panel carrying both SUBNAV and
     * GENRE styles gets the subnav decorator. A panel with none of the three known styles falls
     * back to the plain page link decorator.
     */
    private CellDecorator<CmsLinkNodeImpl> getPageLinksFlowPanelCellDecorator(CmsPanel cmsPanel, String navigationId)
    {
        // Subnav links become buttons that only need the navigation id and the navigation service.
        if (CmsPanelUtils.hasStyle(CmsPanelQualifiers.Style.SUBNAV, cmsPanel))
        {
            return new PageLinksSubnavToButtonItemCellDecorator(navigationId, navigationService);
        }
        else if (CmsPanelUtils.hasStyle(CmsPanelQualifiers.Style.GENRE, cmsPanel))
        {
            return new PageLinksGenreToActionItemCellDecorator(navigationId, navigationService, artworkService);
        }
        else if (CmsPanelUtils.hasStyle(CmsPanelQualifiers.Style.SVOD, cmsPanel))
        {
            // Built from the panel's provider subscribed qualifier, so an SVOD banner row can be
            // limited by provider subscription according to that qualifier.
            VodCellFilter vodFilter = VodCellFilter.createFilterFromPanelQualifiers(cmsPanel.getQualifiers().filterProviderSubscribed());
            return new PageLinksSvodProviderToBannerItemCellDecorator(navigationId, vodProvidersService, navigationService, vodFilter, getCheckVodProviderSubscriptionStrategyForLayout());
        }
        else
        {
            return new CellDecoratorPageLinks(navigationService, artworkService, navigationId);
        }
    }

    /**
     * Returns the same constant for every panel, so SVOD banners always read provider
     * subscriptions from the account.
     */
    private PageLinksSvodProviderToBannerItemCellDecorator.CheckVodProviderSubscriptionStrategy getCheckVodProviderSubscriptionStrategyForLayout()
    {
        return PageLinksSvodProviderToBannerItemCellDecorator.USE_VOD_PROVIDER_SUBSCRIPTION_FROM_ACCOUNT;
    }

    /**
     * Maps the panel's VOD assets into content item cells. The mapper is built per call because it
     * depends on the adult flag, and adult panels pass through shouldHideCellsWithObservable so
     * they show nothing while the adult session is locked.
     */
    private FlowPanelCellsDataSource createVodAssetsFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                             final String cmsPageApiUrl,
                                                                             final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                             String panelApiUrl,
                                                                             Set<Feature> allFeatures,
                                                                             final Set<String> userPackageExtIds,
                                                                             final boolean isAdult)
    {
        // The mapper receives the parental control service, the adult flag and the pre-order mock
        // flag read at construction.
        SCRATCHHttpJsonResponseMapper<List<VodAsset>> vodAssetListMapper = new CompanionV3VodAssetMapper(parentalControlService, isAdult, isPreOrderMockData).asHttpRequestMapperList();

        // The decorator returned by getVodAssetsToContentItemDecorator is synchronous, so
        // mapObjectsToCells gives each cell an index that continues across pages.
        return panelContentProvider.fetchContentNodes(cmsPanel, cmsPageApiUrl, vodAssetListMapper, panelApiUrl, allFeatures)
                .compose(mapObjectsToCells(getVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName)))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .compose(shouldHideCellsWithObservable(isAdult, parentalControlService.isAdultSessionLockedObservable()))
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Returns an identity transformer for non-adult panels. For adult panels, switchMap follows
     * the lock state: locked replaces the stream with one success holding an empty node supplier,
     * unlocked subscribes to the upstream anew. Locking while items are shown therefore clears the
     * panel, and each unlock runs the panel pipeline again.
     */
    private SCRATCHObservableTransformer<SCRATCHStateData<NodeSupplier<List<Cell>>>, SCRATCHStateData<NodeSupplier<List<Cell>>>> shouldHideCellsWithObservable(final boolean isAdult, final SCRATCHObservable<Boolean> adultObservable)
    {
        // Non-adult panels don't subscribe to the lock observable at all.
        if (!isAdult)
        {
            return upstream -> upstream;
        }
        // While the adult session is locked, the panel shows no cells.
        return upstream -> adultObservable.switchMap(isAdultSessionLocked -> isAdultSessionLocked
                ? SCRATCHObservables.<SCRATCHStateData<ReactiveLinkedNodes.NodeSupplier<List<Cell>>>>just(SCRATCHStateData.<NodeSupplier<List<Cell>>>createSuccess(ReactiveLinkedNodes.<List<Cell>>empty()))
                : upstream);
    }

    /**
     * Turns a node supplier into a state-data stream that can be reloaded. The behavior subject is
     * seeded with a value, so the first subscription immediately maps it into a node supplier and
     * emits once. Every later notifyEvent on the subject emits another node supplier built the
     * same way, and dispatchOnCompleted ends the stream.
     */
    private static SCRATCHObservable<SCRATCHStateData<NodeSupplier<List<Cell>>>> nodeSupplierToObservableStateData(final NodeSupplier<List<Cell>> listNodeSupplier)
    {
        // The subject acts only as a trigger: it carries no data, and each of its events stands
        // for one attempt to load the panel.
        final SCRATCHBehaviorSubject<SCRATCHNoContent> behaviorSubject = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());

        // The error handler is attached to each wrapped node supplier, so any node that fails,
        // including a later page, goes through the same recovery rule.
        SCRATCHFunction<SCRATCHNoContent, NodeSupplier<List<Cell>>> toObservable = input -> listNodeSupplier
                .onErrorResultReturnNode((manager, error) -> {
                    // A recoverable error reloads the nodes once its signal fires; a failed signal completes the stream.
                    if (error instanceof PanelContentProvider.RecoverableError)
                    {
                        PanelContentProvider.RecoverableError recoverableError = (PanelContentProvider.RecoverableError) error;
                        recoverableError.recoverableErrorSignal()
                                        .then(signal -> behaviorSubject.notifyEvent(SCRATCHNoContent.sharedInstance()),
                                              signalError -> behaviorSubject.dispatchOnCompleted());
                    }
                    // The error is always passed on as a rejection, so the failing node still
                    // fails even when a reload has been scheduled; errors that are not recoverable
                    // get no retry and leave the stream as it is.
                    return SCRATCHPromise.rejected(error);
                });

        // asStateData wraps each emitted node supplier in state data, which the data source
        // wrapper later unwraps into a pager.
        return behaviorSubject
                .map(toObservable)
                .compose(SCRATCHTransformers.asStateData());
    }

    /**
     * Serves both unified VOD asset content types; the adult flag is derived from the panel
     * instead of being passed in, so only ADULT_UNIFIED_VOD_ASSETS panels get the locked-session
     * hiding.
     */
    private FlowPanelCellsDataSource createUnifiedVodAssetsFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                    String cmsPageApiUrl,
                                                                                    FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                    String panelApiUrl,
                                                                                    Set<Feature> allFeatures,
                                                                                    final Set<String> userPackageExtIds)
    {
        // The shared unified asset mapper is adapted into a list mapper on each call; the local
        // variable hides the field of the same name.
        SCRATCHHttpJsonResponseMapper<List<UnifiedVodAssetDto>> unifiedVodAssetMapper =
                this.unifiedVodAssetMapper.asHttpRequestMapperList();
        // Any content type other than ADULT_UNIFIED_VOD_ASSETS gives false here, including
        // UNIFIED_VOD_ASSETS, the only other type routed to this builder.
        final boolean isAdult = cmsPanel.getContentType() == CmsContentType.ADULT_UNIFIED_VOD_ASSETS;
        return panelContentProvider.fetchContentNodes(cmsPanel, cmsPageApiUrl, unifiedVodAssetMapper, panelApiUrl, allFeatures)
                .compose(mapObjectsToCells(getUnifiedVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName)))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .compose(shouldHideCellsWithObservable(isAdult, parentalControlService.isAdultSessionLockedObservable()))
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Same fetch-based chain as the VOD series builder, but with the shared unified series mapper
     * and a decorator whose routes come from the unified series strategy factory; it adds no adult
     * hiding.
     */
    private FlowPanelCellsDataSource createUnifiedVodSeriesFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                    String cmsPageApiUrl,
                                                                                    String panelApiUrl,
                                                                                    FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                    Set<Feature> allFeatures,
                                                                                    final Set<String> userPackageExtIds)
    {
        // Whether the cells are indexed across pages depends on whether this decorator implements
        // SynchronousCellDecorator, which mapObjectsToCells tests at run time.
        CellDecorator<UnifiedVodSeriesDto> unifiedVodSeriesToContentItemCellDecorator = getUnifiedVodSeriesToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        return panelContentProvider.fetchContentNodes(cmsPanel,
                                                      cmsPageApiUrl,
                                                      unifiedVodSeriesMapper.asHttpRequestMapperList(),
                                                      panelApiUrl,
                                                      allFeatures)
                .compose(mapObjectsToCells(unifiedVodSeriesToContentItemCellDecorator))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Builds the VOD asset decorator used by asset panels, favorites, watch lists, rentals and
     * dynamix items. Its return type is the synchronous decorator, which callers rely on to get
     * cells indexed across pages. The route strategy is chosen from the panel's navigation
     * qualifier, its language, the preferences, playback availability and whether the panel is
     * specific to a content provider.
     */
    private SynchronousCellDecorator<VodAsset> getVodAssetsToContentItemDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        // Qualifiers are read once up front and passed into the route strategy factory, so the
        // route is fixed when the decorator is built.
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        Language language = getLanguage(cmsPanel);
        // The panel title is handed to the decorator along with the analytics page name.
        return new VodAssetToContentItemCellDecorator(
                artworkService,
                parentalControlService,
                vodProvidersService,
                transactionServiceProvider,
                playbackAvailabilityService,
                getVodProviderSubscriptionStrategyFromPanelLayout(),
                new NavigateToRouteExecutableCallbackFactory<VodAssetExcerpt, Cell>(navigationService,
                                                                       VodAssetRouteStrategyFactory.valueOf(
                                                                               navigation,
                                                                               language,
                                                                               applicationPreferences,
                                                                               playbackAvailabilityService,
                                                                               CmsPanelUtils.isContentProviderSpecific(cmsPanel))),
                downloadAssetService,
                analyticsService,
                navigationService,
                applicationPreferences,
                fonseAnalyticsEventPageName,
                cmsPanel.getTitle());
    }

    /**
     * The same RouteStrategy instance drives both the tap callback and the keyboard shortcut
     * provider, so both lead to the same route.
     */
    private SynchronousCellDecorator<UnifiedVodAssetDto> getUnifiedVodAssetsToContentItemDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        Language language = getLanguage(cmsPanel);
        // Unlike the plain VOD asset route, this strategy depends only on navigation and language,
        // not on preferences or playback availability.
        RouteStrategy routeStrategy = UnifiedVodAssetRouteStrategyFactory.valueOf(navigation, language);

        // The keyboard shortcut provider needs the navigation service to act on a pressed
        // shortcut, using the shared route strategy.
        NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<UnifiedVodAssetDto> keyboardShortcutProvider =
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<UnifiedVodAssetDto>(
                        navigationService,
                        routeStrategy);

        return new UnifiedVodAssetToContentItemCellDecorator(
                transactionServiceProvider,
                new NavigateToRouteExecutableCallbackFactory<UnifiedVodAssetDto, Cell>(navigationService,
                                                                                 routeStrategy),
                downloadAssetService,
                artworkService,
                vodProvidersService,
                analyticsService,
                fonseAnalyticsEventPageName,
                cmsPanel.getTitle(),
                keyboardShortcutProvider);
    }

    /**
     * Differs from the plain VOD asset decorator in its route: the strategy factory gets a null
     * language and false for content-provider-specific, so only the navigation qualifier of the
     * panel affects where a tap leads.
     */
    private CellDecorator<VodAsset> getContinueEnjoyingVodAssetToContentItemDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        // The subscription strategy is the same composite that the other VOD decorators get.
        return new VodAssetForContinueEnjoyingToContentItemCellDecorator(
                artworkService,
                vodProvidersService,
                transactionServiceProvider,
                playbackAvailabilityService,
                downloadAssetService,
                getVodProviderSubscriptionStrategyFromPanelLayout(),
                new NavigateToRouteExecutableCallbackFactory<VodAssetExcerpt, Cell>(navigationService, VodAssetRouteStrategyFactory.valueOf(navigation,
                                                                                                                               null,
                                                                                                                               applicationPreferences,
                                                                                                                               playbackAvailabilityService,
                                                                                                                               false)),
                analyticsService,
                navigationService,
                applicationPreferences,
                fonseAnalyticsEventPageName,
                cmsPanel.getTitle());
    }

    /**
     * Takes only the analytics page name and the panel title; routes come from a
     * DownloadAssetRouteStrategy that doesn't depend on panel qualifiers.
     */
    private CellDecorator<DownloadAsset> getDownloadAssetToContentItemDecorator(
            FonseAnalyticsEventPageName fonseAnalyticsEventPageName, String panelTitle)
    {
        // One strategy instance shared by the tap callback and the keyboard shortcut provider
        // keeps both on the same route.
        RouteStrategy routeStrategy = new DownloadAssetRouteStrategy();
        NavigateToRouteExecutableCallbackFactory<DownloadAsset, Cell> executableFactory = new NavigateToRouteExecutableCallbackFactory<DownloadAsset, Cell>(navigationService, routeStrategy);
        NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<DownloadAsset> keyboardShortcutProvider =
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<DownloadAsset>(
                        navigationService,
                        routeStrategy);
        return new DownloadAssetToContentItemCellDecorator(
                artworkService,
                epgChannelService,
                programDetailService,
                epgScheduleItemRecordingMarkerFactory,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                downloadAssetService,
                executableFactory,
                keyboardShortcutProvider,
                analyticsService,
                fonseAnalyticsEventPageName,
                panelTitle,
                vodProvidersService,
                transactionServiceProvider);
    }

    /**
     * Builds a new composite holding ONLY_SUBSCRIBED and ONLY_EXTERNAL_SUBSCRIPTION, in that
     * order, on every call; it takes no panel argument, so every panel gets the same two
     * strategies.
     */
    private VodProviderSubscriptionStrategy getVodProviderSubscriptionStrategyFromPanelLayout()
    {
        return new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(Arrays.asList(
                VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED,
                VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION
        ));
    }

    /**
     * Fetches the panel's VOD series with the shared series mapper and decorates them as content
     * items; it adds no adult hiding.
     */
    private FlowPanelCellsDataSource createVodSeriesFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                             final String cmsPageApiUrl,
                                                                             FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                             String panelApiUrl,
                                                                             Set<Feature> allFeatures,
                                                                             final Set<String> userPackageExtIds)
    {

        // The decorator is built before the fetch chain so that its route strategy is fixed from
        // the panel's language and provider flag.
        CellDecorator<VodSeries> cellDecorator = getVodSeriesToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        return panelContentProvider.fetchContentNodes(cmsPanel,
                                                      cmsPageApiUrl,
                                                      vodSeriesMapper.asHttpRequestMapperList(),
                                                      panelApiUrl,
                                                      allFeatures)
                .compose(mapObjectsToCells(cellDecorator))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }


    /**
     * Used by both the VOD series panel and the dynamix item decorator. The same route strategy
     * instance is passed twice, once wrapped in the tap callback factory and once directly, so the
     * decorator and its taps agree on the route.
     */
    private SynchronousCellDecorator<VodSeries> getVodSeriesToContentItemDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        Language language = getLanguage(cmsPanel);
        // ofNullable turns a panel without a language into an empty optional instead of failing.
        ShowVodSeriesRouteStrategy shoVodSeriesRouteStrategy = new ShowVodSeriesRouteStrategy(SCRATCHOptional.ofNullable(language),
                                                                                              applicationPreferences,
                                                                                              playbackAvailabilityService,
                                                                                              CmsPanelUtils.isContentProviderSpecific(cmsPanel));
        return new VodSeriesToContentItemCellDecorator(artworkService,
                                                       vodProvidersService,
                                                       navigationService,
                                                       analyticsService,
                                                       getVodProviderSubscriptionStrategyFromPanelLayout(),
                                                       new NavigateToRouteExecutableCallbackFactory<VodSeriesExcerpt, Cell>(navigationService, shoVodSeriesRouteStrategy),
                                                       shoVodSeriesRouteStrategy,
                                                       fonseAnalyticsEventPageName,
                                                       cmsPanel.getTitle());
    }

    /**
     * Route depends only on the panel's navigation qualifier and language; the same strategy is
     * used by the tap callback and passed to the decorator.
     */
    private CellDecorator<UnifiedVodSeriesDto> getUnifiedVodSeriesToContentItemDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        Language language = getLanguage(cmsPanel);
        RouteStrategy routeStrategy = UnifiedVodSeriesRouteStrategyFactory.valueOf(navigation, language);
        return new UnifiedVodSeriesToContentItemCellDecorator(new NavigateToRouteExecutableCallbackFactory<UnifiedVodSeriesDto, Cell>(navigationService, routeStrategy),
                                                              routeStrategy,
                                                              artworkService,
                                                              vodProvidersService,
                                                              analyticsService,
                                                              navigationService,
                                                              fonseAnalyticsEventPageName,
                                                              cmsPanel.getTitle());
    }

    /**
     * Builds favorites from the non-adult watch list service. The refresh action is registered
     * with the page refresher before the data source is created, so a page refresh reloads the
     * watch list that the data source reads.
     */
    private FlowPanelCellsDataSource createVodFavoritesFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                PageRefresher pageRefresher,
                                                                                FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                Set<Feature> allFeatures,
                                                                                final Set<String> userPackageExtIds)
    {
        // Fixed to false, so favorites never use the adult watch list or adult transaction
        // services.
        boolean isAdult = false;
        final WatchListService watchListService = watchListServiceProvider.get(isAdult);
        final TransactionService transactionService = transactionServiceProvider.get(isAdult);

        // Each call replaces or adds the page's refresh action for this service, depending on how
        // the page refresher stores it.
        pageRefresher.setRefreshAction(new WatchListServiceRefreshAction(watchListService), watchListService);

        SynchronousCellDecorator<VodAsset> vodAssetsToContentItemCellDecorator = getVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        return new VodFavoritesFlowPanelCellsDataSource(vodAssetsToContentItemCellDecorator,
                                                        watchListService,
                                                        transactionService,
                                                        vodStoreFilterAvailability,
                                                        getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * The continue enjoying repository is both the refresh target and the data source's input, so
     * refreshing the page reloads exactly what the panel shows.
     */
    private FlowPanelCellsDataSource createContinueEnjoyingFlowPanelCellsDataSource(CmsPanel cmsPanel, PageRefresher pageRefresher, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, Set<Feature> allFeatures, final Set<String> userPackageExtIds)
    {
        // Registered before the data source is built, as in the other service-backed builders.
        pageRefresher.setRefreshAction(new ContinueEnjoyingAssetsRefreshAction(continueEnjoyingRepository), continueEnjoyingRepository);
        // Uses the continue-enjoying variant of the VOD asset decorator, whose route ignores the
        // panel's language.
        CellDecorator<VodAsset> cellDecorator = getContinueEnjoyingVodAssetToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        return new ContinueEnjoyingFlowPanelCellsDataSource(cellDecorator, continueEnjoyingRepository, getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Builds a watch list panel from the given service, optionally narrowed by the panel's show
     * type and hidden behind the adult lock. The caller chooses the adult or non-adult watch list
     * service, and isAdult must match it so the lock observable agrees with the data.
     */
    private FlowPanelCellsDataSource createVodWatchListFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                WatchListService watchListService,
                                                                                PageRefresher pageRefresher,
                                                                                FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                Set<Feature> allFeatures,
                                                                                final Set<String> userPackageExtIds,
                                                                                boolean isAdult)
    {
        // Refreshing the page reloads the same watch list service that feeds the data source.
        pageRefresher.setRefreshAction(new WatchListServiceRefreshAction(watchListService), watchListService);

        // Non-adult panels get an observable that only ever reports false, so the data source
        // never treats them as locked.
        SCRATCHObservable<Boolean> adultObservable = isAdult ? parentalControlService.isAdultSessionLockedObservable() : SCRATCHObservables.justFalse();

        // Starts from the shared no-op filter, which stays in place when the qualifier is neither
        // MOVIE nor SERIES.
        Filter<VodAsset> showTypeFilter = NoOpFilter.sharedInstance();
        CmsPanelQualifiers.ShowType showType = cmsPanel.getQualifiers().showType();
        // The CMS show type qualifier maps to the program detail show type: MOVIE stays MOVIE and
        // SERIES becomes TV_SHOW.
        if (showType == CmsPanelQualifiers.ShowType.MOVIE)
        {
            showTypeFilter = new RequestedShowTypeFilter(ShowType.MOVIE);
        }
        else if (showType == CmsPanelQualifiers.ShowType.SERIES)
        {
            showTypeFilter = new RequestedShowTypeFilter(ShowType.TV_SHOW);
        }
        // The synchronous asset decorator is the same one used by plain VOD asset panels, so watch
        // list cells route the same way.
        SynchronousCellDecorator<VodAsset> vodAssetsToContentItemCellDecorator = getVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        return new VodWatchListFlowPanelCellsDataSource(vodAssetsToContentItemCellDecorator, watchListService, vodStoreFilterAvailability, showTypeFilter, adultObservable, getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Dynamix panels hold a mix of item kinds, so one CellDecoratorDynamixItem is composed from
     * the channel, VOD asset, VOD series and live schedule decorators, plus the subscription
     * filter read from the panel. The decorators are built eagerly for every dynamix panel,
     * whatever kinds its items turn out to be.
     */
    private FlowPanelCellsDataSource createDynamixContentItemsFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                                       String cmsPageApiUrl,
                                                                                       FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                       String panelApiUrl,
                                                                                       Set<Feature> allFeatures,
                                                                                       final Set<String> userPackageExtIds)
    {
        // The CMS filter is translated to the decorator's own enum below; a missing qualifier
        // would make that switch throw.
        CmsPanelQualifiers.SubscribedContentFilter subscriptionFilter = cmsPanel.getQualifiers().subscribedContentFilter();
        CellDecoratorDynamixItem.SubscriptionFilter subscriptionFilterLocal = getCellDecoratorFilterFromCMSFilter(subscriptionFilter);

        // The channel decorator comes from getRecentlyWatchedChannelsFlowPanelCellDecorator, so
        // dynamix channel cells use the PROGRAM display mode.
        CellDecoratorDynamixItem cellDecoratorDynamixItem = new CellDecoratorDynamixItem(
                epgChannelService,
                parentalControlService,
                getRecentlyWatchedChannelsFlowPanelCellDecorator(cmsPanel, fonseAnalyticsEventPageName, allFeatures),
                getVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName),
                getVodSeriesToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName),
                getLiveScheduleDynamixItemToContentItemCellDecorator(cmsPanel, fonseAnalyticsEventPageName),
                dateProvider,
                vodProvidersService,
                subscriptionFilterLocal);

        // The mapper parses the panel's item envelopes; whether cell indexes continue across pages
        // depends on whether the composed decorator is synchronous.
        return panelContentProvider.fetchContentNodes(cmsPanel, cmsPageApiUrl,
                                                      new DynamixItemEnvelopMapper.ListMapper(),
                                                      panelApiUrl, allFeatures)
                .compose(mapObjectsToCells(cellDecoratorDynamixItem))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Maps each CMS subscription filter to the same-named decorator filter. A null qualifier
     * throws a NullPointerException from the switch, and any enum value without a case throws
     * UnexpectedEnumValueException.
     */
    private CellDecoratorDynamixItem.SubscriptionFilter getCellDecoratorFilterFromCMSFilter(CmsPanelQualifiers.SubscribedContentFilter subscriptionFilter)
    {
        CellDecoratorDynamixItem.SubscriptionFilter subscriptionFilterLocal;
        // The cases translate one to one, so adding a CMS filter value needs a matching constant
        // in the decorator's enum.
        switch (subscriptionFilter)
        {
            case NO_FILTERING:
                subscriptionFilterLocal = CellDecoratorDynamixItem.SubscriptionFilter.NO_FILTERING;
                break;
            case UNSUBSCRIBED_ONLY:
                subscriptionFilterLocal = CellDecoratorDynamixItem.SubscriptionFilter.UNSUBSCRIBED_ONLY;
                break;
            case SUBSCRIBED_ONLY:
                subscriptionFilterLocal = CellDecoratorDynamixItem.SubscriptionFilter.SUBSCRIBED_ONLY;
                break;
            default:
                throw new UnexpectedEnumValueException(subscriptionFilter);
        }
        return subscriptionFilterLocal;
    }

    /**
     * Live schedule items route by the panel's navigation qualifier alone; the same route strategy
     * drives the tap callback and the keyboard shortcut provider.
     */
    private CellDecorator<LiveScheduleDynamixItem> getLiveScheduleDynamixItemToContentItemCellDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName)
    {
        // The navigation qualifier is the only panel value that shapes the route here.
        RouteStrategy routeStrategy = EpgScheduleItemRouteStrategyFactory.valueOf(getNavigationQualifier(cmsPanel));
        NavigateToRouteExecutableCallbackFactory<EpgScheduleItem, Cell> alternativeExecutableFactory = new NavigateToRouteExecutableCallbackFactory<EpgScheduleItem, Cell>(navigationService, routeStrategy);
        NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<EpgScheduleItem> keyboardShortcutProvider =
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<EpgScheduleItem>(
                        navigationService,
                        routeStrategy);
        return new LiveScheduleDynamixItemToContentItemCellDecorator(dateProvider,
                                                                     artworkService,
                                                                     epgChannelService,
                                                                     programDetailService,
                                                                     epgScheduleItemRecordingMarkerFactory,
                                                                     alarmClock,
                                                                     alternativeExecutableFactory,
                                                                     keyboardShortcutProvider,
                                                                     playbackAvailabilityService,
                                                                     analyticsService,
                                                                     fonseAnalyticsEventPageName,
                                                                     cmsPanel.getTitle());
    }

    /**
     * Trending programs come from the trending service as a state-data list rather than from the
     * panel API, so this builder uses a dedicated data source and the pager decorator instead of
     * the fetch chain. It registers no refresh action.
     */
    private FlowPanelCellsDataSource createTrendingProgramsFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                    TrendingService trendingService,
                                                                                    FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                    Set<Feature> allFeatures,
                                                                                    final Set<String> userPackageExtIds)
    {
        String panelTitle = cmsPanel.getTitle();
        // The subscription filter is handed to the cell decorator, so trending cells apply it per
        // item rather than through the fetch mapper.
        CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilter = cmsPanel.getQualifiers()
                .subscribedContentFilter();
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        Language language = getLanguage(cmsPanel);

        CellDecorator<TrendingProgram> trendingProgramCellDecorator = getTrendingProgramsToContentItemDecorator(
                fonseAnalyticsEventPageName, panelTitle, navigation, subscribedContentFilter, allFeatures);

        // The request uses the panel's language, which may be null.
        SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingProgramsObservable = trendingService
                .getTrendingPrograms(language);

        return new TrendingProgramsFlowPanelCellsDataSource(
                trendingProgramsObservable,
                trendingProgramCellDecorator,
                epgChannelService,
                parentalControlService,
                getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Passes the panel's navigation and subscription filter straight into the decorator. It uses
     * the filtered channel service, while most other channel decorators use the plain one. The
     * feature set is accepted but not used here.
     */
    private CellDecorator<TrendingProgram> getTrendingProgramsToContentItemDecorator(FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                    String panelTitle,
                                                                                    CmsPanelQualifiers.Navigation navigation,
                                                                                    CmsPanelQualifiers.SubscribedContentFilter subscriptionFilter,
                                                                                    Set<Feature> allFeatures)
    {
        return new TrendingProgramToContentItemCellDecorator(
                dateProvider,
                artworkService,
                filteredEpgChannelService,
                epgScheduleItemRecordingMarkerFactory,
                navigationService,
                keyboardShortcutUseCase,
                playbackAvailabilityService,
                analyticsService,
                fonseAnalyticsEventPageName,
                panelTitle,
                navigation,
                subscriptionFilter);
    }

    /**
     * Favorite channels reload when the page refreshes the favorite service; the data source
     * combines the filtered channel service, the favorites and the recently watched service.
     */
    @SuppressWarnings("unchecked")
    private FlowPanelCellsDataSource createEpgFavoriteChannelsFlowPanelCellsDataSource(
            final CmsPanel cmsPanel,
            final PageRefresher pageRefresher,
            FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
            Set<Feature> allFeatures,
            final Set<String> userPackageExtIds)
    {
        // Registered before the data source is built so that a page refresh reloads the favorites
        // it reads.
        pageRefresher.setRefreshAction(new FavoriteServiceRefreshAction(favoriteService), favoriteService);
        CellDecorator<EpgChannel> decorator = getEpgChannelToCurrentScheduleOnChannelCellDecorator(cmsPanel, fonseAnalyticsEventPageName, allFeatures);
        return new EpgFavoriteChannelsFlowPanelCellsDataSourceStateList(decorator, filteredEpgChannelService, favoriteService, recentlyWatchedService, getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Channel cells in CHANNEL display mode with the boolean set to true; the recently watched
     * decorator below differs only in PROGRAM mode and false. The route strategy factory is built
     * from the panel's navigation qualifier.
     */
    private CellDecorator<EpgChannel> getEpgChannelToCurrentScheduleOnChannelCellDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, Set<Feature> allFeatures)
    {
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        ChannelPlayableRouteStrategyFactory strategyFactory = new ChannelPlayableRouteStrategyFactory(navigation);
        return new EpgChannelToCurrentScheduleContentItemCellDecorator(dateProvider,
                                                                       artworkService,
                                                                       epgChannelService,
                                                                       epgScheduleItemRecordingMarkerFactory,
                                                                       programDetailService,
                                                                       alarmClock,
                                                                       ChannelSearchResultItemContentItem.DisplayMode.CHANNEL,
                                                                       strategyFactory,
                                                                       analyticsService,
                                                                       navigationService,
                                                                       fonseAnalyticsEventPageName,
                                                                       cmsPanel.getTitle(),
                                                                       true,
                                                                       keyboardShortcutUseCase,
                                                                       toaster);
    }

    /**
     * Latest recordings come from the PVR service, sorted by the recordings sorter and filtered by
     * availability; the refresh action is registered first so a page refresh reloads the PVR data
     * shown.
     */
    private FlowPanelCellsDataSource createPvrLatestRecordingsFlowPanelCellsDataSource(
            final CmsPanel cmsPanel,
            final PageRefresher pageRefresher,
            FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
            Set<Feature> allFeatures,
            final Set<String> userPackageExtIds)
    {
        // Same registration order as the other service-backed builders.
        pageRefresher.setRefreshAction(new PvrServiceRefreshAction(pvrService), pvrService);
        // The decorator shows series and episode titles with a relative start date and time; the
        // boolean and the panel title are passed through to the PVR item factory.
        CellDecorator<BaseSinglePvrItem> latestRecordingDecorator =
                pvrItemDecoratorFactory.createForPvrItems(
                        ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE,
                        ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME, true,
                        fonseAnalyticsEventPageName, cmsPanel.getTitle());
        return new PvrLatestRecordingsFlowPanelCellsDataSource(latestRecordingDecorator,
                                                               pvrService,
                                                               pvrRecordingsSorter,
                                                               getLatestRecordingsFilter(),
                                                               getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Recently watched channels register no refresh action; the data source reads the recently
     * watched service directly.
     */
    private FlowPanelCellsDataSource createRecentlyWatchedChannelsFlowPanelCellsDataSource(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, Set<Feature> allFeatures, Set<String> userPackageExtIds)
    {
        CellDecorator<EpgChannel> decorator = getRecentlyWatchedChannelsFlowPanelCellDecorator(cmsPanel, fonseAnalyticsEventPageName, allFeatures);
        return new RecentlyWatchedChannelsFlowPanelCellsDataSourceStateList(decorator, recentlyWatchedService, getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Also used for channels inside dynamix panels. PROGRAM display mode and false set it apart
     * from the favorite channels decorator above.
     */
    private CellDecorator<EpgChannel> getRecentlyWatchedChannelsFlowPanelCellDecorator(CmsPanel cmsPanel, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, Set<Feature> allFeatures)
    {
        CmsPanelQualifiers.Navigation navigation = getNavigationQualifier(cmsPanel);
        ChannelPlayableRouteStrategyFactory strategyFactory = new ChannelPlayableRouteStrategyFactory(navigation);
        return new EpgChannelToCurrentScheduleContentItemCellDecorator(dateProvider,
                                                                       artworkService,
                                                                       epgChannelService,
                                                                       epgScheduleItemRecordingMarkerFactory,
                                                                       programDetailService,
                                                                       alarmClock,
                                                                       ChannelSearchResultItemContentItem.DisplayMode.PROGRAM,
                                                                       strategyFactory,
                                                                       analyticsService,
                                                                       navigationService,
                                                                       fonseAnalyticsEventPageName,
                                                                       cmsPanel.getTitle(),
                                                                       false,
                                                                       keyboardShortcutUseCase,
                                                                       toaster);
    }

    /**
     * Unified content panels hold mixed items; every cell's route uses the panel's provider id and
     * language code. The mapper is built per call with the pre-order mock flag read at
     * construction.
     */
    private FlowPanelCellsDataSource createUnifiedMixedItemsFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                                     final String cmsPageApiUrl,
                                                                                     final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                                     final String panelApiUrl,
                                                                                     final Set<Feature> allFeatures,
                                                                                     final Set<String> userPackageExtIds)
    {
        // The provider id is read as given; no check is made here for a missing value.
        String providerId = cmsPanel.getQualifiers().providerId();
        Language language = cmsPanel.getQualifiers().language();
        // A panel without a language passes a null language code to the route strategy rather than
        // failing.
        String languageCode = language != null ? language.getCodeIso639_1() : null;

        // The diamond lets the compiler infer the callback factory's item and cell types from the
        // decorator's constructor parameter.
        UnifiedMixedItemCellDecorator unifiedMixedItemCellDecorator = new UnifiedMixedItemCellDecorator(
                analyticsService,
                transactionServiceProvider,
                fonseAnalyticsEventPageName,
                artworkService,
                vodProvidersService,
                downloadAssetService,
                new NavigateToRouteExecutableCallbackFactory<>(navigationService,
                                                               new ShowUnifiedMixedItemRouteStrategy(providerId, languageCode, false)),
                cmsPanel.getTitle());

        // Follows the shared fetch chain with no adult hiding and no background reload.
        return panelContentProvider.fetchContentNodes(
                cmsPanel,
                cmsPageApiUrl,
                new UnifiedMixedItemRootToListMapper(isPreOrderMockData),
                panelApiUrl,
                allFeatures)
                .compose(mapObjectsToCells(unifiedMixedItemCellDecorator))
                .compose(cellsPagerDecoratorFactory.includeLeadingAndTrailingSpecialCells(
                        cmsPanel, allFeatures, userPackageExtIds))
                .convert(MotherOfAllFactoryImpl::nodeSupplierToObservableStateData)
                .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Picks the mapping at run time: synchronous decorators create each cell with a global index
     * that continues across pages, while any other decorator maps each page's list asynchronously
     * through its promise API and receives no index.
     */
    private <T> SCRATCHFunction<NodeSupplier<List<T>>, NodeSupplier<List<Cell>>> mapObjectsToCells(CellDecorator<T> decorator)
    {
        // The instanceof test is the only thing selecting the path, so a decorator must implement
        // SynchronousCellDecorator to get cross-page indexes.
        if (decorator instanceof SynchronousCellDecorator)
        {
            return mapObjectsToCellsUsingDecoratorSync((SynchronousCellDecorator<T>) decorator);
        }
        return mapObjectsToCellsUsingDecoratorAsync(decorator);
    }

    /**
     * Each node of the output holds only the new page's cells; the accumulator's list of pages is
     * read solely to work out where that page starts. For example, with pages of 10, 10 and 5
     * items, the start index is 20 and the new cells get indexes 20 to 24. The list of pages needs
     * at least one page, since the last page is read and the count covers all pages before it.
     */
    private <T> SCRATCHFunction<NodeSupplier<List<T>>,NodeSupplier<List<Cell>>> mapObjectsToCellsUsingDecoratorSync(final SynchronousCellDecorator<T> decorator)
    {
        // Cells of the newest page are indexed after all the items of the previously accumulated pages.
        return input -> input.accumulator().mapNodeData(listOfPages -> {
            // The newest page is the last element of the accumulated list.
            List<T> newPage = SCRATCHCollectionUtils.last(listOfPages);
            // Index of the newest page; the pages before it are the ones that have already been
            // turned into cells.
            int lastPageIndex = listOfPages.size() - 1;
            int itemIndex = 0;
            // Sums the sizes of every page before the newest one, which gives the global index of
            // the page's first item.
            int cellIndex = countAccumulatedItems(listOfPages.subList(0, lastPageIndex));
            List<Cell> cells = new ArrayList<Cell>();
            for (T item : newPage)
            {
                // The decorator receives the item's position in the whole list, not within its
                // page.
                Cell cell = decorator.createCell(item, cellIndex + itemIndex);
                cells.add(cell);
                itemIndex++;
            }
            return cells;
        });
    }

    /**
     * Each page is decorated as a whole through its promise, so cells are available only once the
     * decorator's promise settles, and the decorator gets no index.
     */
    private <T> SCRATCHFunction<NodeSupplier<List<T>>,NodeSupplier<List<Cell>>> mapObjectsToCellsUsingDecoratorAsync(final CellDecorator<T> decorator)
    {
        return listNodeSupplier -> listNodeSupplier.mapNodeDataAsync((manager, listOfObjects) -> decorator.decorateCellsPromise(listOfObjects));
    }


    /**
     * Rentals are read from the adult or non-adult transaction service, narrowed by the panel's
     * VOD offer subtype and purchase type qualifiers, and hidden behind the adult lock when
     * isAdult is true. A page refresh runs the rentals refresh action on the same transaction
     * service.
     */
    private FlowPanelCellsDataSource createVodRentalsFlowPanelCellsDataSource(CmsPanel cmsPanel,
                                                                              PageRefresher pageRefresher,
                                                                              FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                              Set<Feature> allFeatures,
                                                                              final Set<String> userPackageExtIds,
                                                                              boolean isAdult)
    {
        // The adult flag picks which transaction service is both refreshed and read.
        TransactionService transactionService = transactionServiceProvider.get(isAdult);

        // Registered before the data source is built, so the refresh target exists when the page
        // first refreshes.
        pageRefresher.setRefreshAction(new RentalsRefreshAction(transactionService), transactionService);
        SCRATCHObservable<Boolean> adultObservable = isAdult ? parentalControlService.isAdultSessionLockedObservable() : SCRATCHObservables.justFalse();

        // The subtype qualifier is wrapped in an offer subtype filter and applied to the rentals.
        VodOffer.Subtype vodOfferSubtypeFilter = cmsPanel.getQualifiers().vodOfferSubtypeFilter();
        VodOfferSubtypeFilter filter = new VodOfferSubtypeFilter(vodOfferSubtypeFilter);
        SynchronousCellDecorator<VodAsset> vodAssetsToContentItemCellDecorator = getVodAssetsToContentItemDecorator(cmsPanel, fonseAnalyticsEventPageName);
        // The purchase type qualifier is passed on as is, next to the subtype filter.
        return new VodRentalsFlowPanelCellsDataSource(vodAssetsToContentItemCellDecorator,
                                                      transactionServiceProvider.get(isAdult),
                                                      vodStoreFilterAvailability,
                                                      filter,
                                                      adultObservable,
                                                      getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds),
                                                      cmsPanel.getQualifiers().purchaseTypeFilter());
    }

    /**
     * Downloads come from the observable factory for the current TV account, restricted to the
     * statuses visible to the user; nothing is registered with the page refresher.
     */
    private FlowPanelCellsDataSource createDownloadsFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                             final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                             final Set<Feature> allFeatures,
                                                                             final Set<String> userPackageExtIds)
    {
        CellDecorator<DownloadAsset> decorator = getDownloadAssetToContentItemDecorator(fonseAnalyticsEventPageName, cmsPanel.getTitle());
        // The status set is taken when the data source is built, so it applies for that data
        // source's lifetime.
        return new DownloadAssetsFlowPanelCellsDataSourceStateList(decorator,
                                                                   downloadAssetObservableFactory.downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.visibleStatusesForUser()),
                                                                   getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds));
    }

    /**
     * Netflix tiles come from the Netflix content service and are decorated with the connector,
     * navigation and analytics context; nothing is registered for page refresh.
     */
    private FlowPanelCellsDataSource createNetflixFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                           final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                           final Set<Feature> allFeatures,
                                                                           final Set<String> userPackageExtIds)
    {
        NetflixTileCellDecorator netflixTileCellDecorator = new NetflixTileCellDecorator(netflixNinjaConnector,
                                                                                         navigationService,
                                                                                         analyticsService,
                                                                                         fonseAnalyticsEventPageName,
                                                                                         cmsPanel.getTitle());
        return new NetflixFlowPanelCellsDataSource(netflixTileCellDecorator,
                                                   getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds),
                                                   netflixContentService);
    }

    /**
     * The ATV channel data source also receives the panel itself, along with the decorator, the
     * pager decorator and the channel content service.
     */
    private FlowPanelCellsDataSource createATVChannelFlowPanelCellsDataSource(final CmsPanel cmsPanel,
                                                                              final FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                                                              final Set<Feature> allFeatures,
                                                                              final Set<String> userPackageExtIds)
    {
        ATVChannelCellDecorator atvChannelCellDecorator = new ATVChannelCellDecorator(navigationService,
                                                                                      analyticsService,
                                                                                      fonseAnalyticsEventPageName,
                                                                                      cmsPanel.getTitle());
        return new ATVChannelFlowPanelCellsDataSource(cmsPanel,
                                                      atvChannelCellDecorator,
                                                      getCellsPagerDecorator(cmsPanel, allFeatures, userPackageExtIds),
                                                      atvChannelContentService);
    }

    /**
     * Emits one success holding an empty node supplier and completes, so the pager stream gives
     * one pager for an empty list and nothing after.
     */
    private FlowPanelCellsDataSource createNoDataFlowPanelCellsDataSource()
    {
        return SCRATCHObservables.just(SCRATCHStateData.<NodeSupplier<List<Cell>>>createSuccess(ReactiveLinkedNodes.<List<Cell>>empty()))
                                 .convert(NodeSupplierObservableToFlowPanelCellsDataSource::new);
    }

    /**
     * Built per call from playback availability, VOD store availability and the session
     * configuration, and handed to the latest recordings data source.
     */
    private Filter<PvrRecordedRecording> getLatestRecordingsFilter()
    {
        return new PvrAvailabilityFilter(playbackAvailabilityService,
                                         vodStoreFilterAvailability,
                                         sessionConfiguration);
    }

    /**
     * Sums the item counts of the given pages; an empty list gives 0, which is the start index for
     * the first page. For example, pages of 3 and 4 items give 7.
     */
    private static <T> int countAccumulatedItems(List<List<T>> accumulatedPages)
    {
        int count = 0;
        for (List<T> page : accumulatedPages)
        {
            count += page.size();
        }
        return count;
    }

    /**
     * Adapts a state-data stream of node suppliers into the pager stream that callers of
     * FlowPanelCellsDataSource consume; every fetch-based builder and the empty data source end
     * with it.
     */
    private static class NodeSupplierObservableToFlowPanelCellsDataSource extends SCRATCHAttachableMultipleTimes
            implements FlowPanelCellsDataSource
    {
        /**
         * Built once in the constructor; the field name refers to the node suppliers it was
         * derived from, but it carries pagers.
         */
        private final SCRATCHObservable<Pager<Cell>> listNodeSupplierObservable;

        public NodeSupplierObservableToFlowPanelCellsDataSource(
                SCRATCHObservable<SCRATCHStateData<NodeSupplier<List<Cell>>>> nodeSupplierObservable)
        {
            // Successful values become pagers through PagerUtils, and any other state, pending or
            // error, becomes the shared NoPager instance, so subscribers always receive a pager
            // and never a raw error. share() lets every subscriber of onCellsPagerUpdated use one
            // upstream subscription instead of running the fetch pipeline again for each.
            listNodeSupplierObservable = nodeSupplierObservable
                    .compose(Transformers.stateDataWithSuccessMapper(PagerUtils::nodeSupplierToPager))
                    .map(SCRATCHMappers.<Pager<Cell>>successValueOrDefault(Pager.NoPager.sharedInstance()))
                    .share();
        }

        @Override
        public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated()
        {
            return listNodeSupplierObservable;
        }
    }

    /**
     * Keeps only the VOD assets whose show type equals the requested one; used by watch list
     * panels qualified as MOVIE or SERIES.
     */
    private static class RequestedShowTypeFilter implements Filter<VodAsset>
    {
        private final ShowType requestedShowType;

        private RequestedShowTypeFilter(ShowType requestedShowType)
        {
            this.requestedShowType = requestedShowType;
        }

        @Override
        public boolean passesFilter(VodAsset item)
        {
            // Enum identity comparison: an asset with a null show type never passes, and TV_SHOW
            // assets pass only the SERIES-qualified filter.
            return item.getShowType() == requestedShowType;
        }
    }
}
