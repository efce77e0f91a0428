/*
 * Builds every kind of page the dynamic UI shows, and does most of it by reading a route one path
 * segment at a time. createPageFromRoute checks the known segment names in a fixed order, and the
 * first one that matches picks the page. The page is then built by one of the private factory
 * methods, which pass on the shared services held in fields. Pages can also be registered under an
 * id, kept in a map and returned later for a simplePageId route, so registerPage must run before
 * that route resolves. The public factory methods build CMS, home, downloads, platform-app,
 * provider and promotional pages directly, with no route.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.cms.entity.VodProviderPage;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanelImpl;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiersImpl;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.page.ChannelPage;
import ca.evtara.fiberemote.core.filters.vodoffer.VodOfferSubtypeFilter;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestsPage;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForVodProviderUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.platformapps.impl.PlatformAppsPanelsPage;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.pages.PvrInfoPage;
import ca.evtara.fiberemote.core.pvr.impl.pages.ScheduledRecordingsPage;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.route.MyListPageFilter;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.route.strategy.ShowVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.VodRentalsFlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.VodWatchListFlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.item.fake.FakeDynamicContentPageGenerator_ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetToContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.page.KeepOnlyNonEmptyPanels;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.ContinueEnjoyingAssetsRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PvrServiceRefreshAction;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.onscreenpurchase.OnScreenPurchasePanelForVodProviderDecorator;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single instance holds all injected services and gives the same instances to every page it
 * builds. Its only mutable state is the registered-pages map. When serialized, it is replaced by
 * the standIn object that writeReplace returns.
 */
public class PageServiceImpl implements PageService
{
    /**
     * Returned from writeReplace, so Java serialization writes this object in place of the
     * service.
     */
    private final SerializableStandIn<PageService> standIn;
    private final ChannelByIdService channelByIdService;
    private final VodProvidersService vodProvidersService;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final CardService cardService;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Never used as a URL directly: each CmsPanelsPage built by the content-page methods gets
     * TokenResolver.createToken(cmsVodBaseUrlKey) as its base path. The home, downloads and
     * provider pages get a base path from their callers instead.
     */
    private final String cmsVodBaseUrlKey;
    private final PvrService pvrService;
    private final PvrRecordingsSorter pvrRecordingsSorter;
    /**
     * Created once in the constructor and given to every scheduled-recordings page this service
     * builds, so those pages all share one refresher bound to pvrService.
     */
    private final PageRefresher pvrStoreRefresher;
    private final AllSearchOperationFactory searchOperationFactory;
    private final PvrStorageService pvrStorageService;
    private final RecordingContentItemFactory recordingContentItemFactory;
    /**
     * Passed only to ScheduledRecordingsPage; no other page built here reads it.
     */
    private final SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final TransactionServiceProvider transactionServiceProvider;
    private final SCRATCHOperationQueue operationQueue;
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory;
    private final HeaderButtonFactory headerButtonFactory;
    /**
     * Used only by createHomeCmsPanelsPage. The other CMS pages take a decorator from their caller
     * or use the no-op one.
     */
    private final PanelsPagerDecorator homePanelsPagerDecorator;
    /**
     * Session configuration as plain values. It feeds the feature checks that need only a value,
     * such as search pages, platform apps and the continue-enjoying feature set.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationNoStateData;
    /**
     * Session configuration wrapped in state data, so pending and error states can reach the page.
     * It is used for My List panels, CMS pages, PVR storage and the vertical-flow panel supplier.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateData;
    /**
     * Pages keyed by the id given to registerPage. A simplePageId route reads from this map, and
     * an id that was never registered gives null there. The map starts empty in the constructor.
     */
    private final Map<String, Page> registeredPages;
    private final DownloadAssetService downloadAssetService;
    private final ContinueEnjoyingConnector continueEnjoyingConnector;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    private final ParentalControlService parentalControlService;
    private final ApplicationPreferences applicationPreferences;
    private final CmsPagePanelsFactory cmsPagePanelsFactory;
    private final WatchListServiceProvider watchListServiceProvider;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    /**
     * Filled only on the first get(), which happens when an integrationTests route is parsed.
     * Until then no integration-test service is requested from the current environment.
     */
    private final LazyInitReference<IntegrationTestPanelsService> integrationTestPanelsService;
    private final FilteredEpgChannelService channelService;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Passed on to the continue-enjoying and on-demand search pages. The CMS panel supplier reads
     * the account id from the session configuration instead.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final StringSanitizer stringSanitizer;
    /**
     * Used only by the scheduled-recordings page.
     */
    private final SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason;
    /**
     * Each provider or CMS-links route gets a new OnScreenPurchasePanelForVodProviderDecorator
     * built around this use case.
     */
    private final OnScreenPurchaseOfferForVodProviderUseCase offerForVodProviderUseCase;

    /**
     * Stores each dependency in its field and builds the two pieces of state the service owns: the
     * registered-pages map and the shared PVR refresher. The integration-test service is wrapped
     * lazily here, not built.
     */
    public PageServiceImpl(final SerializableStandIn<PageService> standIn,
                           final VodProvidersService vodProvidersService,
                           final NavigationService navigationService,
                           SCRATCHOperationQueue operationQueue,
                           final SCRATCHDispatchQueue dispatchQueue,
                           final ProgramDetailService programDetailService,
                           final ArtworkService artworkService,
                           final DateProvider dateProvider,
                           DateFormatter dateFormatter,
                           CardService cardService,
                           PlaybackAvailabilityService playbackAvailabilityService,
                           final String cmsVodBaseUrlKey,
                           PvrService pvrService,
                           final PvrStorageService pvrStorageService,
                           final RecordingContentItemFactory recordingContentItemFactory,
                           final PvrRecordingsSorter pvrRecordingsSorter,
                           final SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                           final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                           final TransactionServiceProvider transactionServiceProvider,
                           final AnalyticsService analyticsService,
                           final ChannelByIdService channelByIdService,
                           DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory,
                           HeaderButtonFactory headerButtonFactory,
                           PanelsPagerDecorator homePanelsPagerDecorator,
                           SCRATCHObservable<SessionConfiguration> sessionConfigurationNoStateData,
                           SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateData,
                           DownloadAssetService downloadAssetService,
                           MetaUserInterfaceService metaUserInterfaceService,
                           Toaster toaster,
                           ParentalControlService parentalControlService,
                           ApplicationPreferences applicationPreferences,
                           CmsPagePanelsFactory cmsPagePanelsFactory,
                           WatchListServiceProvider watchListServiceProvider,
                           VodStoreFilterAvailability vodStoreFilterAvailability,
                           AllSearchOperationFactory searchOperationFactory,
                           FilteredEpgChannelService channelService,
                           SCRATCHAlarmClock alarmClock,
                           SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                           StringSanitizer stringSanitizer,
                           MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                           ContinueEnjoyingConnector continueEnjoyingConnector,
                           ContinueEnjoyingRepository continueEnjoyingRepository,
                           SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                           OnScreenPurchaseOfferForVodProviderUseCase offerForVodProviderUseCase,
                           KeyboardShortcutUseCase keyboardShortcutUseCase)
    {
        super();

        this.standIn = standIn;
        this.vodProvidersService = vodProvidersService;
        this.navigationService = navigationService;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.cardService = cardService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.cmsVodBaseUrlKey = cmsVodBaseUrlKey;
        this.pvrService = pvrService;
        this.pvrStorageService = pvrStorageService;
        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription = accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.transactionServiceProvider = transactionServiceProvider;
        this.analyticsService = analyticsService;
        this.channelByIdService = channelByIdService;
        this.dynamicSectionErrorEmptyPageButtonFactory = dynamicSectionErrorEmptyPageButtonFactory;
        this.headerButtonFactory = headerButtonFactory;
        this.homePanelsPagerDecorator = homePanelsPagerDecorator;
        this.sessionConfigurationNoStateData = sessionConfigurationNoStateData;
        this.sessionConfigurationStateData = sessionConfigurationStateData;
        this.downloadAssetService = downloadAssetService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.parentalControlService = parentalControlService;
        this.applicationPreferences = applicationPreferences;
        this.cmsPagePanelsFactory = cmsPagePanelsFactory;
        this.watchListServiceProvider = watchListServiceProvider;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.continueEnjoyingConnector = continueEnjoyingConnector;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;

        // The initializer runs only when get() is first called, so
        // EnvironmentFactory.currentEnvironment is read at that moment, not while this service is
        // being built.
        this.integrationTestPanelsService = new LazyInitReference<>(
                new LazyInitReference.Initializer<IntegrationTestPanelsService>()
                {
                    @Override
                    public IntegrationTestPanelsService initialize()
                    {
                        return EnvironmentFactory.currentEnvironment.provideIntegrationTestPanelsService();
                    }
                }
        );
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.recordingContentItemFactory = recordingContentItemFactory;
        this.searchOperationFactory = searchOperationFactory;
        this.channelService = channelService;
        this.alarmClock = alarmClock;
        this.tvAccountId = tvAccountId;
        this.stringSanitizer = stringSanitizer;
        this.noReceiverSelectedReason = noReceiverSelectedReason;
        this.offerForVodProviderUseCase = offerForVodProviderUseCase;
        // A HashMap, so registering the same id twice keeps only the later page.
        this.registeredPages = new HashMap<>();

        // The refresher is bound once. pvrService is both the target of PvrServiceRefreshAction
        // and the second argument to setRefreshAction, and every scheduled-recordings page reuses
        // this binding.
        pvrStoreRefresher = new PageRefresherImpl();
        pvrStoreRefresher.setRefreshAction(new PvrServiceRefreshAction(pvrService), pvrService);
    }

    /**
     * Wraps the string in a Route and hands it to the Route overload, so both entry points parse
     * the same way.
     */
    @Override
    public Page createPageFromRoute(String routeString)
    {
        return createPageFromRoute(new Route(Validate.notNull(routeString)));
    }

    /**
     * Segments are tested in a fixed order, and the first match returns. The order is channel,
     * simplePageId, provider, recordings, scheduledRecordings, pvrStorage, cms links,
     * integrationTests and contentItemsTests. After those come the RouteUtil checks for My List,
     * search and vertical-flow detail, made on the route that remains. A route that matches none
     * of them gives null.
     */
    @Override
    public Page createPageFromRoute(Route route)
    {
        RouteParser parser = new RouteParser(Validate.notNull(route));
        // The leading page segment is optional and is consumed only when present, so routes with
        // and without it resolve the same way.
        parser.pollNextPathSegmentIfNamed("page");

        if (parser.isNextPathSegmentNamed("channel"))
        {
            // The channel id is the value of the channel segment, and the display name comes from
            // a query parameter, not from a segment.
            String channelId = parser.pollValueForNextPathSegmentIfNamed("channel");
            String channelName = parser.getParamNamed("channelName");

            return new ChannelPage(channelId, channelName);
        }

        if (parser.isNextPathSegmentNamed("simplePageId"))
        {
            String simplePageId = parser.pollValueForNextPathSegmentIfNamed("simplePageId");

            // HashMap.get gives null for an id with no registered page, so that case returns null.
            // It does not go on to the later checks.
            return registeredPages.get(simplePageId);
        }

        if (parser.isNextPathSegmentNamed("provider"))
        {
            String vodProviderId = parser.pollValueForNextPathSegmentIfNamed("provider");
            // Read right after the provider value. The IfNamed form polls the value only when the
            // next segment is named subProvider.
            String subProviderId = parser.pollValueForNextPathSegmentIfNamed("subProvider");
            // On the TV platform the provider name is always the empty string. On other platforms
            // it comes from the vodProviderName parameter.
            String name = CorePlatform.getCurrentPlatform() != CorePlatform.TV ? parser.getParamNamed("vodProviderName") : "";
            OnScreenPurchasePanelForVodProviderDecorator onScreenPurchaseForVodProviderPanelDecorator = new OnScreenPurchasePanelForVodProviderDecorator(offerForVodProviderUseCase);
            // The persistable string is taken after the provider and subProvider segments were
            // polled, so the page gets the parser's state at that point.
            return new VodProviderPage(operationQueue, dispatchQueue, name, vodProviderId, subProviderId, parser.getPersistableString(), onScreenPurchaseForVodProviderPanelDecorator);
        }
        if (parser.isNextPathSegmentNamed("recordings"))
        {
            String programSeriesId = parser.pollValueForNextPathSegmentIfNamed("recordings");
            // The series name and parent route are read before the layout segment is checked. Both
            // recordings layouts therefore get the same values.
            String seriesName = StringUtils.defaultString(parser.getParamNamed("seriesName"));
            // Computed from what is left of the parser at this point. It is null when no path
            // segments remain.
            String parentPageRouteStr = convertToRouteStrOrNullWhenNoSegment(parser);
            // Only episodesHeaderList and episodesGrid produce a recordings page. With any other
            // next segment, parsing goes on to the later checks.
            if (parser.isNextPathSegmentNamed("episodesHeaderList"))
            {
                return createEpisodeRecordingsPage(programSeriesId, seriesName, parentPageRouteStr);
            }
            else if (parser.isNextPathSegmentNamed("episodesGrid"))
            {
                return createEpisodeRecordingsGridPage(programSeriesId, seriesName, parentPageRouteStr);
            }
        }
        if (parser.isNextPathSegmentNamed("scheduledRecordings"))
        {
            return createScheduledRecordingsPage();
        }
        if (parser.isNextPathSegmentNamed("pvrStorage"))
        {
            return createRecordingStoragePage();
        }
        if (parser.isNextPathSegmentNamed("cms"))
        {
            // Consumes the cms segment itself. Only a following links segment is consumed and
            // handled; anything else goes on to the later checks.
            parser.pollNextPathSegment();
            if (parser.pollNextPathSegmentIfNamed("links"))
            {
                String title = StringUtils.defaultString(parser.getParamNamed("title"));
                // The adult flag is read from the full original route, not from the parser's
                // remainder.
                boolean isAdult = RouteUtil.isAdultRoute(route);
                PanelsPagerDecorator panelsPagerDecorator = new OnScreenPurchasePanelForVodProviderDecorator(offerForVodProviderUseCase);
                // The url parameter becomes the CMS content to load. The rest of the route after
                // links becomes the parent route string, or null if nothing is left.
                return createCmsContentPage(title, parser.getParamNamed("url"), convertToRouteStrOrNullWhenNoSegment(parser), isAdult, panelsPagerDecorator);
            }
        }

        if (parser.isNextPathSegmentNamed("integrationTests"))
        {
            String run = parser.getParamNamed("run");
            String title = CoreLocalizedStrings.DEBUG_SECTION_INTEGRATION_TESTS_TITLE.get();
            // Writing the comparison as "all".equals(run) means a missing run parameter gives
            // false instead of failing. Tests are started automatically only when run is exactly
            // all.
            return new IntegrationTestsPage(title, "all".equals(run), integrationTestPanelsService.get());
        }

        if (parser.isNextPathSegmentNamed("contentItemsTests"))
        {
            String title = CoreLocalizedStrings.DEBUG_SECTION_CONTENT_ITEM_TESTS_TITLE.get();
            FonseAnalyticsEventPageName pageName = DynamicContentAnalyticsPageName.from(title);
            FakeDynamicContentPageGenerator_ContentItem contentGenerator = new FakeDynamicContentPageGenerator_ContentItem();
            // Builds a debug page from generated fake content items, with the analytics page name
            // derived from its localized title.
            return new SimplePage(title, pageName, contentGenerator.createHFlowPanelsForSizeLayoutRow());
        }
        // The later checks are made with RouteUtil on this rebuilt route, which holds only what
        // the parser has not consumed yet.
        Route pageRoute = parser.toRoute();
        if (RouteUtil.isMyListPageRoute(pageRoute))
        {
            return createMyListPage(pageRoute);
        }

        if (RouteUtil.isSearchPageRoute(pageRoute))
        {
            return createSearchPage(pageRoute);
        }

        if (RouteUtil.isVerticalFlowPanelDetailPageRoute(pageRoute))
        {
            // Starts with the value of the cmsContent segment. For example, if value v is followed
            // by segments a and b and then basePath, the loop below builds v/a/b.
            StringBuilder cmsContent = new StringBuilder(parser.pollValueForNextPathSegmentIfNamed("cmsContent"));

            // Every segment before basePath is treated as part of the content path, so content
            // queries that contain slashes survive route parsing.
            while (!parser.peekNextPathSegment().equals("basePath"))
            {
                cmsContent.append("/");
                cmsContent.append(parser.pollNextPathSegment());
            }

            // basePath and then cmsContentType are polled in that order, right after the content
            // path.
            String basePath = parser.pollValueForNextPathSegmentIfNamed("basePath");
            String cmsContentType = parser.pollValueForNextPathSegmentIfNamed("cmsContentType");
            String title = parser.getParamNamed("title");
            String contentItemRatio = parser.getParamNamed("contentItemRatio");
            String navigation = parser.getParamNamed("navigation");
            String visibilityExpression = parser.getParamNamed("visibilityExpression");
            String sizeHint = parser.getParamNamed("sizeHint");
            String subscribedContentFilter = parser.getParamNamed("subscribedContentFilter");
            String style = parser.getParamNamed("style");
            String providerSpecific = parser.getParamNamed("providerSpecific");
            String lang = parser.getParamNamed("lang");
            // Boolean.parseBoolean gives true only for the text true, in any case. A missing
            // parameter or any other value gives false.
            boolean userBased = Boolean.parseBoolean(parser.getParamNamed("userBased"));
            // The other parameters are passed on as raw strings. They are mapped to enums with
            // defaults later, inside cmsPanelsSupplier.
            return createVerticalFlowPanelDetailPage(title, cmsContent.toString(), basePath, contentItemRatio, navigation, visibilityExpression, sizeHint, subscribedContentFilter, cmsContentType, style, providerSpecific, lang, userBased);
        }

        // Reached when no branch produced a page, including a recordings route with an unknown
        // layout and a cms route without links.
        return null;
    }

    /**
     * Builds the My List page. The filter comes from the segment after filter, mapped with
     * MyListPageFilter.NONE given as the fallback. The panel title follows the filter, while the
     * analytics name is derived from the raw title parameter, or from the default My List title
     * when that parameter is absent.
     */
    private Page createMyListPage(Route pageRoute)
    {
        String title = StringUtils.defaultString(pageRoute.getParam("title"), CoreLocalizedStrings.MY_LIST_PAGE_TITLE.get());
        FonseAnalyticsEventPageName pageName = DynamicContentAnalyticsPageName.from(title);
        String filterName = pageRoute.getPathSegmentAfter("filter");
        MyListPageFilter filter = SCRATCHKeyTypeMapper.fromKey(filterName, MyListPageFilter.values(), MyListPageFilter.NONE);
        LocalizedString localizedTitle = getLocalizedTitleFromFilter(filter);
        // Each new session-configuration state is turned into the available-feature set. AsPanels
        // then builds the filter's panels, and the list is switched into KeepOnlyNonEmptyPanels,
        // whose results are wrapped as success state data. As a result, the page shows only panels
        // that have content.
        SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable = sessionConfigurationStateData
                .compose(FeaturesConfigurationTransformers::availableFeaturesStateData)
                .compose(Transformers.<Set<Feature>, List<Panel>>stateDataWithSuccessMapper(new AsPanels(localizedTitle, filter, this)))
                .compose(
                        Transformers.<List<Panel>, List<Panel>>stateDataWithSuccessSwitchMapper(list -> new KeepOnlyNonEmptyPanels<Panel>()
                                        .apply(list)
                                        .map(TiMappers.<List<Panel>>asSuccessStateData())
                        )
                );
        // The page receives the filter-based localized title and the filter itself. Its analytics
        // name was derived from the route's title string.
        return new MyListPage(localizedTitle, pageName, panelsObservable, headerButtonFactory, navigationService, filter);
    }

    /**
     * Maps each filter to the page title. NONE and ADULT_MOVIES both use the general My List
     * title. Any other value throws UnexpectedEnumValueException.
     */
    private LocalizedString getLocalizedTitleFromFilter(MyListPageFilter filter)
    {
        switch (filter)
        {
            case SERIES:
                return CoreLocalizedStrings.MY_WATCHLIST_SERIES_PANEL_TITLE;
            case MOVIES:
                return CoreLocalizedStrings.MY_WATCHLIST_MOVIES_PANEL_TITLE;
            case TVOD:
                return CoreLocalizedStrings.MY_WATCHLIST_RENTALS_PANEL_TITLE;
            case PRE_ORDER:
                return CoreLocalizedStrings.MY_WATCHLIST_PRE_ORDERED_PANEL_TITLE;
            case EST:
                return CoreLocalizedStrings.MY_WATCHLIST_EST_PANEL_TITLE;
            case ADULT_TVOD:
                return CoreLocalizedStrings.MY_LIST_ADULT_RENTALS_PAGE_TITLE;
            case NONE:
            case ADULT_MOVIES:
                return CoreLocalizedStrings.MY_LIST_PAGE_TITLE;
            default:
                throw new UnexpectedEnumValueException(filter);
        }
    }

    /**
     * Builds the panels for one filter; every case except NONE gives exactly one panel. The adult
     * cases ask the providers for the adult service with get(true) and use fixed panel titles
     * instead of localizedTitle. The others use get(false).
     */
    private List<VerticalFlowPanel> getMyListPanels(MyListPageFilter filter, LocalizedString localizedTitle)
    {
        switch (filter)
        {
            case MOVIES:
                // Movies use poster cells and series use SDTV cells. Each filters watch-list
                // assets by show type.
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForShowType(localizedTitle.get(), FlowPanel.ItemType.CONTENT_ITEM_POSTER, new VodAssetShowTypeFilter(ShowType.MOVIE), watchListServiceProvider.get(false)));
            case SERIES:
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForShowType(localizedTitle.get(), FlowPanel.ItemType.CONTENT_ITEM_SDTV, new VodAssetShowTypeFilter(ShowType.TV_SHOW), watchListServiceProvider.get(false)));
            case TVOD:
                // TVOD, PRE_ORDER and EST differ only in purchase type and offer subtype.
                // PRE_ORDER is EST purchases filtered to the PRE_ORDER subtype.
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForRentals(localizedTitle.get(), CmsPanelQualifiers.PurchaseTypeFilter.TVOD, VodOffer.Subtype.NONE, transactionServiceProvider.get(false)));
            case PRE_ORDER:
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForRentals(localizedTitle.get(), CmsPanelQualifiers.PurchaseTypeFilter.EST, VodOffer.Subtype.PRE_ORDER, transactionServiceProvider.get(false)));
            case EST:
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForRentals(localizedTitle.get(), CmsPanelQualifiers.PurchaseTypeFilter.EST, VodOffer.Subtype.NONE, transactionServiceProvider.get(false)));
            case ADULT_TVOD:
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForRentals(CoreLocalizedStrings.MY_WATCHLIST_RENTALS_PANEL_TITLE.get(), CmsPanelQualifiers.PurchaseTypeFilter.TVOD, VodOffer.Subtype.NONE, transactionServiceProvider.get(true)));
            case ADULT_MOVIES:
                return TiCollectionsUtils.listOf(createMyListVerticalFlowPanelForShowType(CoreLocalizedStrings.MY_WATCHLIST_MOVIES_PANEL_TITLE.get(), FlowPanel.ItemType.CONTENT_ITEM_POSTER, new VodAssetShowTypeFilter(ShowType.MOVIE), watchListServiceProvider.get(true)));
            case NONE:
                // The default My List has three panels in this order: TV shows, movies and
                // rentals. The first two use filters that exclude rentals. The third has no
                // purchase-type filter and the NONE subtype.
                return TiCollectionsUtils.listOf(
                        createMyListVerticalFlowPanelForShowType(
                                CoreLocalizedStrings.MY_LIST_TV_SHOWS_PANEL_TITLE.get(),
                                FlowPanel.ItemType.CONTENT_ITEM_SDTV,
                                new VodAssetShowTypeFilterExcludingRentals(ShowType.TV_SHOW),
                                watchListServiceProvider.get(false)
                        ),
                        createMyListVerticalFlowPanelForShowType(
                                CoreLocalizedStrings.MY_LIST_MOVIES_PANEL_TITLE.get(),
                                FlowPanel.ItemType.CONTENT_ITEM_POSTER,
                                new VodAssetShowTypeFilterExcludingRentals(ShowType.MOVIE),
                                watchListServiceProvider.get(false)
                        ),
                        createMyListVerticalFlowPanelForRentals(
                                CoreLocalizedStrings.MY_LIST_RENTALS_PANEL_TITLE.get(),
                                CmsPanelQualifiers.PurchaseTypeFilter.NONE,
                                VodOffer.Subtype.NONE,
                                transactionServiceProvider.get(false)
                        )
                );
            default:
                throw new UnexpectedEnumValueException(filter);
        }
    }

    /**
     * Builds one vertical flow of purchased items from the transaction service. Cells are always
     * posters, filtered by the given offer subtype and purchase type. The data source gets a
     * constant false observable and the shared no-op cells pager.
     */
    private VerticalFlowPanel createMyListVerticalFlowPanelForRentals(String title, CmsPanelQualifiers.PurchaseTypeFilter purchaseTypeFilter, VodOffer.Subtype vodOfferSubtype, TransactionService transactionService)
    {
        // Each panel gets its own cell decorator, whose analytics page name is derived from this
        // panel's title.
        VodAssetToContentItemCellDecorator vodAssetToContentItemCellDecorator = getVodAssetCellDecorator(title, DynamicContentAnalyticsPageName.from(title));
        VerticalFlowPanelImpl vFlow = new VerticalFlowPanelImpl();
        VodOfferSubtypeFilter filter = new VodOfferSubtypeFilter(vodOfferSubtype);
        vFlow.setTitle(title);
        vFlow.setItemType(FlowPanel.ItemType.CONTENT_ITEM_POSTER);
        vFlow.setCellsDataSource(
                new VodRentalsFlowPanelCellsDataSource(vodAssetToContentItemCellDecorator, transactionService, vodStoreFilterAvailability, filter, SCRATCHObservables.<Boolean>justFalse(), CellsPagerDecorator.NoOp.sharedInstance(), purchaseTypeFilter)
        );
        return vFlow;
    }

    /**
     * Builds one vertical flow of watch-list items, filtered by the given asset filter. The cell
     * layout is set by the caller. The data source gets the same constant false observable and
     * no-op pager as the rentals panel.
     */
    private VerticalFlowPanel createMyListVerticalFlowPanelForShowType(String title, FlowPanel.ItemType itemType, Filter<VodAsset> vodAssetShowTypeFilter, WatchListService watchListService)
    {
        VodAssetToContentItemCellDecorator vodAssetToContentItemCellDecorator = getVodAssetCellDecorator(title, DynamicContentAnalyticsPageName.from(title));
        VerticalFlowPanelImpl vFlow = new VerticalFlowPanelImpl();
        vFlow.setTitle(title);
        vFlow.setItemType(itemType);
        vFlow.setCellsDataSource(
                new VodWatchListFlowPanelCellsDataSource(vodAssetToContentItemCellDecorator, watchListService, vodStoreFilterAvailability, vodAssetShowTypeFilter, SCRATCHObservables.<Boolean>justFalse(), CellsPagerDecorator.NoOp.sharedInstance())
        );
        return vFlow;
    }

    /**
     * Builds a new cell decorator that turns VOD assets into content-item cells for one panel. Its
     * subscription strategy combines ONLY_SUBSCRIBED and ONLY_EXTERNAL_SUBSCRIPTION. Cell actions
     * navigate through a ShowVodAssetOnDeviceRouteStrategy built with an empty language optional.
     */
    private VodAssetToContentItemCellDecorator getVodAssetCellDecorator(String title, FonseAnalyticsEventPageName pageName)
    {
        return new VodAssetToContentItemCellDecorator(
                artworkService,
                parentalControlService,
                vodProvidersService,
                transactionServiceProvider,
                playbackAvailabilityService,
                new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(
                        Arrays.asList(
                                VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED,
                                VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION
                        )
                ), new NavigateToRouteExecutableCallbackFactory<>(navigationService, new ShowVodAssetOnDeviceRouteStrategy(SCRATCHOptional.<Language>empty(), applicationPreferences, playbackAvailabilityService, false, false)),
                downloadAssetService,
                analyticsService,
                navigationService,
                applicationPreferences,
                pageName,
                title
        );
    }

    /**
     * Chooses between two page types by comparing cmsContentType with
     * CmsContentType.CONTINUE_ENJOYING.toString(). Both branches build the same single-panel
     * supplier, but with different title and provider settings, and call get() right away so the
     * page gets a live observable.
     */
    private Page createVerticalFlowPanelDetailPage(final String title,
                                                   final String cmsContent,
                                                   final String basePath,
                                                   final String ratio,
                                                   final String navigation,
                                                   final String visibilityExpression,
                                                   final String sizeHint,
                                                   final String subscribedContentFilter,
                                                   final String cmsContentType,
                                                   final String style,
                                                   final String providerSpecific,
                                                   final String lang,
                                                   final boolean userBased)
    {
        if (cmsContentType.equals(CmsContentType.CONTINUE_ENJOYING.toString()))
        {
            // Continue enjoying passes false for showTitleProvided and null for providerSpecific.
            // This panel's title is therefore always empty, and the providerSpecific route
            // parameter is ignored.
            SCRATCHSupplier<SCRATCHObservable<SCRATCHStateData<List<Panel>>>> cmsPanelSupplier = cmsPanelsSupplier(ratio, navigation,
                    sizeHint, subscribedContentFilter, cmsContentType, cmsContent, visibilityExpression, title,
                    basePath, sessionConfigurationStateData, vodProvidersService.vodProviderCollection(),
                    cmsPagePanelsFactory, style, false, null, lang, userBased
            );
            // A new refresher for each page, bound to the continue-enjoying repository. This
            // differs from the PVR refresher, which the scheduled-recordings pages share.
            PageRefresher pageRefresher = new PageRefresherImpl();
            pageRefresher.setRefreshAction(new ContinueEnjoyingAssetsRefreshAction(continueEnjoyingRepository), continueEnjoyingRepository);
            // The feature set comes from the plain session-configuration stream, not from the
            // state-data stream.
            SCRATCHObservable<Set<Feature>> availableFeatures = sessionConfigurationNoStateData
                    .compose(FeaturesConfigurationTransformers::availableFeatures);
            // The upper limit on items to fetch is an int read from application preferences under
            // CONTINUE_ENJOYING_MAX_ITEMS_TO_FETCH, through an adapter.
            return new ContinueEnjoyingPanelPage(
                    title,
                    DynamicContentAnalyticsPageName.from(title),
                    cmsPanelSupplier.get(),
                    headerButtonFactory,
                    availableFeatures,
                    tvAccountId,
                    new ContinueEnjoyingSelectionService(),
                    metaConfirmationDialogFactory,
                    metaUserInterfaceService,
                    continueEnjoyingConnector,
                    continueEnjoyingRepository,
                    toaster,
                    pageRefresher,
                    new MutableIntAdapterFromApplicationPreferences(applicationPreferences,
                            FonseApplicationPreferenceKeys.CONTINUE_ENJOYING_MAX_ITEMS_TO_FETCH)
            );
        }
        else
        {
            // Any other content type passes true for showTitleProvided, so the title appears when
            // the session has SHOW_TITLE_FOR_VFLOW_PANEL_DETAIL_PAGE. The providerSpecific
            // parameter is also forwarded.
            SCRATCHSupplier<SCRATCHObservable<SCRATCHStateData<List<Panel>>>> cmsPanelSupplier = cmsPanelsSupplier(ratio, navigation,
                    sizeHint, subscribedContentFilter, cmsContentType, cmsContent, visibilityExpression, title,
                    basePath, sessionConfigurationStateData, vodProvidersService.vodProviderCollection(),
                    cmsPagePanelsFactory, style, true, providerSpecific, lang, userBased
            );

            // The last two constructor arguments are passed as null here.
            return new VerticalFlowPanelDetailPage(
                    title,
                    DynamicContentAnalyticsPageName.from(title),
                    cmsPanelSupplier.get(),
                    headerButtonFactory,
                    null,
                    null
            );
        }
    }

    /**
     * Returns the persistable form of whatever the parser has not consumed yet. It returns null
     * when no path segments remain, so a parent route is set only when something follows. For
     * example, nothing left after links gives null.
     */
    private String convertToRouteStrOrNullWhenNoSegment(RouteParser parser)
    {
        Route route = parser.toRoute();
        String parentPageRouteStr = null;
        if (!route.getPathSegments().isEmpty())
        {
            parentPageRouteStr = route.getPersistableString();
        }
        return parentPageRouteStr;
    }

    /**
     * Only reorders the arguments for the overload below, which takes the decorator before the
     * adult flag.
     */
    public PanelsPage createCmsContentPage(String title, String cmsContent, String parentPageRouteStr, boolean isAdult, PanelsPagerDecorator panelsPagerDecorator)
    {
        return createCmsContentPage(title, cmsContent, parentPageRouteStr, panelsPagerDecorator, isAdult);
    }

    /**
     * Builds a CMS page with the token made from cmsVodBaseUrlKey as its base path. The source id
     * and analytics page name are null.
     */
    public PanelsPage createCmsContentPage(String title, String cmsContent, String parentPageRouteStr, PanelsPagerDecorator panelsPagerDecorator, boolean isAdult)
    {
        return new CmsPanelsPage(
                cmsContent,
                TokenResolver.createToken(cmsVodBaseUrlKey),
                null,
                title,
                null,
                parentPageRouteStr,
                panelsPagerDecorator,
                dynamicSectionErrorEmptyPageButtonFactory,
                headerButtonFactory,
                vodProvidersService.vodProviderCollection(),
                sessionConfigurationStateData,
                isAdult);
    }

    /**
     * Same as the overload above, except that it passes the caller's cmsSourceId.
     */
    @Override
    public PanelsPage createCmsContentPage(String cmsSourceId, String title, String cmsContent, String parentPageRouteStr, PanelsPagerDecorator panelsPagerDecorator, boolean isAdult)
    {
        return new CmsPanelsPage(
                cmsContent,
                TokenResolver.createToken(cmsVodBaseUrlKey),
                cmsSourceId,
                title,
                null,
                parentPageRouteStr,
                panelsPagerDecorator,
                dynamicSectionErrorEmptyPageButtonFactory,
                headerButtonFactory,
                vodProvidersService.vodProviderCollection(),
                sessionConfigurationStateData,
                isAdult
        );
    }

    /**
     * The home page uses the caller's base path and the HOME analytics name. Its title and parent
     * route are empty strings, and its panels are paged through homePanelsPagerDecorator.
     */
    @Override
    public Page createHomeCmsPanelsPage(String id, String subItemBasePath, boolean isAdult)
    {
        return new CmsPanelsPage(id,
                subItemBasePath,
                null,
                "",
                FonseAnalyticsEventStaticPageName.HOME,
                "",
                homePanelsPagerDecorator,
                dynamicSectionErrorEmptyPageButtonFactory,
                headerButtonFactory,
                vodProvidersService.vodProviderCollection(),
                sessionConfigurationStateData,
                isAdult
        );
    }

    /**
     * Fixed to the availableForDownload source id, the downloads subtitle as title and the
     * DOWNLOADS_AVAILABLE_FOR_DOWNLOAD analytics name. It uses the shared no-op pager decorator.
     */
    @Override
    public Page createAvailableForDownloadCmsPanelsPage(String id, String subItemBasePath, boolean isAdult)
    {
        return new CmsPanelsPage(
                id,
                subItemBasePath,
                "availableForDownload",
                CoreLocalizedStrings.DOWNLOADS_AVAILABLE_FOR_DOWNLOAD_SUBTITLE.get(),
                FonseAnalyticsEventStaticPageName.DOWNLOADS_AVAILABLE_FOR_DOWNLOAD,
                "",
                PanelsPagerDecorator.NoOpDecorator.sharedInstance(),
                dynamicSectionErrorEmptyPageButtonFactory,
                headerButtonFactory,
                vodProvidersService.vodProviderCollection(),
                sessionConfigurationStateData,
                isAdult
        );
    }

    @Override
    public Page createPlatformAppsPanelsPage(PlatformAppsProvider platformAppsProvider, final SCRATCHApplicationState scratchApplicationState)
    {
        // A Boolean stream that follows whether FEATURED_APPS is enabled in the current session
        // configuration.
        final SCRATCHObservable<Boolean> isFeatureEnabledStateData = sessionConfigurationNoStateData.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.FEATURED_APPS));
        return new PlatformAppsPanelsPage(FonseAnalyticsEventStaticPageName.PLATFORM_APPS,
                platformAppsProvider,
                scratchApplicationState,
                isFeatureEnabledStateData
        );
    }

    /**
     * Path, sub-item base path and title all come from the CMS content file, and the caller
     * supplies the route string as the parent route.
     */
    @Override
    public CmsPanelsPage createVodProviderCmsPanelsPage(CmsContentFile panel, String routeStr, boolean isAdult, PanelsPagerDecorator panelsPagerDecorator)
    {
        return new CmsPanelsPage(
                panel.getPath(),
                panel.getSubItemsBasePath(),
                null,
                panel.getTitle(),
                null,
                routeStr,
                panelsPagerDecorator,
                dynamicSectionErrorEmptyPageButtonFactory,
                headerButtonFactory,
                vodProvidersService.vodProviderCollection(),
                sessionConfigurationStateData,
                isAdult
        );
    }

    /**
     * Only the RECORDINGS type has a page. Any other type throws UnexpectedEnumValueException.
     */
    @Override
    public Page createPromotionalPageForType(PromotionalPage.PromotionalPageType type)
    {
        switch (type)
        {
            case RECORDINGS:
                return new RecordingsPromotionalPage(applicationPreferences);
            default:
                throw new UnexpectedEnumValueException(type);
        }
    }

    /**
     * Header-list layout of one series' recorded episodes. It differs from the grid version only
     * in the panel creation strategy, which here also needs program details, artwork, dates, cards
     * and navigation.
     */
    private Page createEpisodeRecordingsPage(String programSeriesId, String seriesName, String parentPageRouteStr)
    {
        HeaderListRecordingsPagePanelCreationStrategy panelCreationStrategy = new HeaderListRecordingsPagePanelCreationStrategy(
                pvrRecordingsSorter,
                pvrService,
                programDetailService,
                artworkService,
                dateProvider,
                cardService,
                navigationService
        );

        return new RecordingsPageImpl(
                programSeriesId,
                seriesName,
                parentPageRouteStr,
                pvrService,
                programDetailService,
                artworkService,
                channelByIdService,
                analyticsService,
                panelCreationStrategy);
    }

    /**
     * Grid layout of the same RecordingsPageImpl. Its strategy needs only the sorter and the
     * recording content-item factory.
     */
    private Page createEpisodeRecordingsGridPage(String programSeriesId, String seriesName, String parentPageRouteStr)
    {
        GridRecordingsPagePanelCreationStrategy panelCreationStrategy = new GridRecordingsPagePanelCreationStrategy(pvrRecordingsSorter, recordingContentItemFactory);

        return new RecordingsPageImpl(
                programSeriesId,
                seriesName,
                parentPageRouteStr,
                pvrService,
                programDetailService,
                artworkService,
                channelByIdService,
                analyticsService,
                panelCreationStrategy);
    }

    /**
     * Every scheduled-recordings page shares pvrStoreRefresher, so all open instances use the one
     * refresher bound to pvrService.
     */
    private Page createScheduledRecordingsPage()
    {
        return new ScheduledRecordingsPage(
                this.pvrStoreRefresher,
                true,
                dispatchQueue,
                pvrService,
                pvrRecordingsSorter,
                noReceiverSelectedReason,
                recordingContentItemFactory,
                accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                dateProvider,
                dateFormatter,
                false
        );
    }

    private Page createRecordingStoragePage()
    {
        // Non-success state data is mapped to NoSessionConfiguration's shared instance before the
        // PVR_4K check runs.
        final SCRATCHObservable<Boolean> pvr4kFeatureStateData = sessionConfigurationStateData
                .map(SCRATCHMappers.<SessionConfiguration>successValueOrDefault(NoSessionConfiguration.sharedInstance()))
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PVR_4K));

        return new PvrInfoPage(
                pvrStorageService.pvrStorageInfo(),
                pvr4kFeatureStateData
        );
    }

    /**
     * Registering an id that is already present replaces the earlier page. The returned cancelable
     * removes the page under that id only if it is still the page registered by this call.
     */
    @Override
    public SCRATCHCancelable registerPage(final String id, Page page)
    {
        // Replaces any page already stored under the id.
        this.registeredPages.put(id, page);
        return new SCRATCHCancelable()
        {
            @Override public void cancel()
            {
                // Uses an identity comparison, so a cancelable from an earlier registration under
                // the same id never removes a page that was registered later.
                if (PageServiceImpl.this.registeredPages.get(id) == page)
                {
                    PageServiceImpl.this.registeredPages.remove(id);
                }
            }
        };
    }

    /**
     * Checks the search kind in this order: person, program, onDemand, series, channel, recording.
     * Each page starts its search right away with the searchValue parameter before it is returned.
     * A route that matches none of them throws.
     */
    private Page createSearchPage(Route pageRoute)
    {
        if (RouteUtil.isSearchPageRoute(pageRoute, "person"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_PEOPLE;
            PeopleSearchPage searchPage = new PeopleSearchPage(title, pageName, searchOperationFactory, parentalControlService, navigationService, watchListServiceProvider, artworkService, true, 0, analyticsService, sessionConfigurationNoStateData);
            // The search starts inside this method, so the page returned is already searching.
            searchPage.performSearch(pageRoute.getParam("searchValue"));
            return searchPage;
        }
        if (RouteUtil.isSearchPageRoute(pageRoute, "program"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_PROGRAMS;
            final ProgramsSearchPage searchPage = new ProgramsSearchPage(
                    title,
                    pageName,
                    searchOperationFactory,
                    parentalControlService,
                    dateProvider,
                    artworkService,
                    navigationService,
                    watchListServiceProvider,
                    channelService,
                    pvrService,
                    epgScheduleItemRecordingMarkerFactory,
                    alarmClock,
                    downloadAssetService,
                    true,
                    0,
                    analyticsService,
                    sessionConfigurationNoStateData
            );
            searchPage.performSearch(pageRoute.getParam("searchValue"));
            return searchPage;
        }
        if (RouteUtil.isSearchPageRoute(pageRoute, "onDemand"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_ON_DEMAND;
            final OnDemandSearchPage searchPage = new OnDemandSearchPage(title, pageName, searchOperationFactory, vodProvidersService, parentalControlService, navigationService, watchListServiceProvider, transactionServiceProvider, artworkService, true, 0, analyticsService, downloadAssetService, tvAccountId, sessionConfigurationNoStateData);
            searchPage.performSearch(pageRoute.getParam("searchValue"));
            return searchPage;
        }
        if (RouteUtil.isSearchPageRoute(pageRoute, "series"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_SERIES_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_SERIES;
            SeriesSearchPage searchPage = new SeriesSearchPage(title, pageName, searchOperationFactory, channelService, parentalControlService, navigationService, artworkService, watchListServiceProvider, true, 0, analyticsService, sessionConfigurationNoStateData);
            searchPage.performSearch(pageRoute.getParam("searchValue"));
            return searchPage;
        }
        if (RouteUtil.isSearchPageRoute(pageRoute, "channel"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_CHANNELS;

            // The channels search is the only one built with the string sanitizer, keyboard
            // shortcuts and toaster, and it does not use the search operation factory.
            final ChannelsSearchPage channelsSearchPage = new ChannelsSearchPage(
                    title,
                    pageName,
                    parentalControlService,
                    navigationService,
                    watchListServiceProvider,
                    artworkService,
                    stringSanitizer,
                    channelService,
                    dateProvider,
                    epgScheduleItemRecordingMarkerFactory,
                    programDetailService,
                    alarmClock,
                    true,
                    0,
                    analyticsService,
                    sessionConfigurationNoStateData,
                    keyboardShortcutUseCase,
                    toaster);
            channelsSearchPage.performSearch(pageRoute.getParam("searchValue"));
            return channelsSearchPage;
        }
        if (RouteUtil.isSearchPageRoute(pageRoute, "recording"))
        {
            LocalizedString title = CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_TITLE;
            FonseAnalyticsEventPageName pageName = FonseAnalyticsEventStaticPageName.SEARCH_RECORDINGS;

            RecordingSearchPage recordingsSearchPage = new RecordingSearchPage(
                    title,
                    pageName,
                    searchOperationFactory,
                    parentalControlService,
                    dateProvider,
                    artworkService,
                    navigationService,
                    watchListServiceProvider,
                    channelService,
                    pvrService,
                    epgScheduleItemRecordingMarkerFactory,
                    alarmClock,
                    downloadAssetService,
                    true,
                    0,
                    analyticsService,
                    sessionConfigurationNoStateData
            );

            recordingsSearchPage.performSearch(pageRoute.getParam("searchValue"));
            return recordingsSearchPage;
        }

        // Uses the log form of the route in the message, not the persistable string.
        throw new RuntimeException("Not able to create search page for route : " + pageRoute.getPersistableStringForLogs());
    }

    /**
     * Static, so the supplier captures only its arguments and not this service. Each get() builds
     * a new observable that yields one vertical-flow panel definition, turned into panels by
     * cmsPagePanelsFactory.
     */
    private static SCRATCHSupplier<SCRATCHObservable<SCRATCHStateData<List<Panel>>>> cmsPanelsSupplier(
            final String ratio,
            final String navigation,
            final String sizeHint,
            final String subscribedContentFilter,
            final String cmsContentType,
            final String cmsContent,
            final String visibilityExpression,
            final String title,
            final String basePath,
            final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateData,
            final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionStateData,
            final CmsPagePanelsFactory cmsPagePanelsFactory,
            final String style,
            final boolean showTitleProvided,
            final String providerSpecific,
            final String lang,
            final boolean userBased)
    {
        return new SCRATCHSupplier<SCRATCHObservable<SCRATCHStateData<List<Panel>>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<Panel>>> get()
            {
                // Combines the latest session configuration with the latest provider collection.
                // The panels are rebuilt whenever either one emits.
                final SCRATCHObservable<SCRATCHStateData<List<Panel>>> cmsPanels = SCRATCHObservableCombineLatest
                        .builder().<SCRATCHStateData<SessionConfiguration>>append(sessionConfigurationStateData)
                        .<SCRATCHStateData<VodProviderCollection>>append(vodProviderCollectionStateData)
                        .buildEx()
                        .map(stateDataList -> {
                            final SCRATCHStateData<SessionConfiguration> sessionConfigurationData = stateDataList.from(sessionConfigurationStateData);
                            final SCRATCHStateData<VodProviderCollection> vodProviderCollectionData = stateDataList.from(vodProviderCollectionStateData);

                            // Pending wins over errors. If the session is pending and the
                            // providers have failed, the result is pending, not an error.
                            if (SCRATCHStateDataUtils.anyStateDataIsPending(sessionConfigurationData, vodProviderCollectionData))
                            {
                                return SCRATCHStateData.createPending();
                            }

                            if (SCRATCHStateDataUtils.anyStateDataHasErrors(sessionConfigurationData, vodProviderCollectionData))
                            {
                                // Errors from both inputs are merged into one error state with
                                // null data.
                                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(sessionConfigurationData, vodProviderCollectionData), null);
                            }

                            // Reached only when neither input is pending or failed, which is why
                            // getNonNullData is used here.
                            SessionConfiguration sessionConfiguration = sessionConfigurationData.getNonNullData();
                            VodProviderCollection vodProviderCollection = vodProviderCollectionData.getNonNullData();
                            // Each route string is mapped to its enum with a fallback. The
                            // fallbacks are NONE for ratio, size hint and style, SHOW_DETAILS for
                            // navigation, SUBSCRIBED_ONLY for the content filter, UNKNOWN for
                            // content type and ENGLISH for language.
                            final CmsPanelQualifiers.ContentItemRatio ratioSafe = SCRATCHKeyTypeMapper.fromKey(ratio, CmsPanelQualifiers.ContentItemRatio.values(), CmsPanelQualifiers.ContentItemRatio.NONE);
                            final CmsPanelQualifiers.Navigation navigationSafe = SCRATCHKeyTypeMapper.fromKey(navigation, CmsPanelQualifiers.Navigation.values(), CmsPanelQualifiers.Navigation.SHOW_DETAILS);
                            final CmsPanelQualifiers.SizeHint sizeHintSafe = SCRATCHKeyTypeMapper.fromKey(sizeHint, CmsPanelQualifiers.SizeHint.values(),
                                    CmsPanelQualifiers.SizeHint.NONE);
                            final CmsPanelQualifiers.SubscribedContentFilter subscribedContentFilterSafe = SCRATCHKeyTypeMapper
                                    .fromKey(subscribedContentFilter, CmsPanelQualifiers.SubscribedContentFilter.values(),
                                            CmsPanelQualifiers.SubscribedContentFilter.SUBSCRIBED_ONLY);
                            final CmsContentType cmsContentTypeSafe = SCRATCHKeyTypeMapper.fromKey(cmsContentType, CmsContentType.values(), CmsContentType.UNKNOWN);
                            final CmsPanelQualifiers.Style styleValue = SCRATCHKeyTypeMapper.fromKey(style, CmsPanelQualifiers.Style.values(), CmsPanelQualifiers.Style.NONE);
                            final Language langValue = SCRATCHKeyTypeMapper.fromKey(lang, Language.values(), Language.ENGLISH);
                            final String tvAccountId = sessionConfiguration.getMasterTvAccount().getTvAccountId();
                            final Set<Feature> availableFeatures = sessionConfiguration.getAvailableFeatures();
                            // Collects the master account's external app ids into a copied set, so
                            // two providers that share one app id count once.
                            final Set<String> externalAppIdForProviderId = TiCollectionsUtils.copyOfSet(sessionConfiguration.getMasterTvAccount().getExternalAppIdForProviderId().values());
                            // Both conditions must hold. The continue-enjoying page passes false,
                            // so its panel title is empty even when the feature is on.
                            final String panelTitle = availableFeatures.contains(Feature.SHOW_TITLE_FOR_VFLOW_PANEL_DETAIL_PAGE) && showTitleProvided ? title : "";
                            // Builds a one-element list holding a VFLOW panel. The panel id is the
                            // title, the content type and the content query joined with no
                            // separator, so it changes whenever any of the three does. The
                            // visibility expression and provider-specific value go through
                            // unchanged.
                            return SCRATCHStateData.createSuccess(cmsPagePanelsFactory.createPanelsFrom(
                                    TiCollectionsUtils.listOf((CmsPanel) CmsPanelImpl.builder()
                                            .id(title + cmsContentTypeSafe + cmsContent)
                                            .layout(CmsPanel.Layout.VFLOW)
                                            .qualifiers(CmsPanelQualifiersImpl.builder()
                                                    .navigation(navigationSafe)
                                                    .visibilityExpression(visibilityExpression)
                                                    .contentItemRatio(ratioSafe)
                                                    .sizeHint(sizeHintSafe)
                                                    .subscribedContentFilter(subscribedContentFilterSafe)
                                                    .style(styleValue)
                                                    .providerSpecific(providerSpecific)
                                                    .language(langValue)
                                                    .userBased(userBased)
                                                    .build())
                                            .title(panelTitle)
                                            .contentQuery(cmsContent)
                                            .contentType(cmsContentTypeSafe)
                                            .build()),
                                    basePath,
                                    PageRefresher.NoPageRefresher.sharedInstance(),
                                    DynamicContentAnalyticsPageName.from(title),
                                    vodProviderCollection,
                                    tvAccountId,
                                    availableFeatures,
                                    externalAppIdForProviderId));
                        });

                return cmsPanels;
            }
        };
    }

    /**
     * Java serialization's writeReplace hook, so the standIn object is written instead of this
     * service and its many references.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Maps a feature set to the My List panels for one filter and title. The service is given to
     * the base-class constructor and comes back as the second argument of apply.
     */
    private static class AsPanels extends SCRATCHFunctionWithWeakParent<Set<Feature>, List<Panel>, PageServiceImpl>
    {
        private final LocalizedString localizedTitle;
        private final MyListPageFilter filter;

        public AsPanels(LocalizedString localizedTitle, MyListPageFilter filter, PageServiceImpl pageServiceImpl)
        {
            super(pageServiceImpl);
            this.localizedTitle = localizedTitle;
            this.filter = filter;
        }

        @Override
        protected List<Panel> apply(Set<Feature> features, PageServiceImpl pageServiceImpl)
        {
            // The feature set is not read. Each new set only triggers a rebuild of the panels, and
            // the result is wrapped as unmodifiable.
            return Collections.unmodifiableList(pageServiceImpl.getMyListPanels(filter, localizedTitle));
        }

        @Override
        protected List<Panel> defaultValue()
        {
            // The base class gets an empty list from this hook.
            return Collections.emptyList();
        }
    }
}
