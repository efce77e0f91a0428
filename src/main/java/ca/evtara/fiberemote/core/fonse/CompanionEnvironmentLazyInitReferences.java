/*
 * Builds, on demand, the services, operation factories and screen roots of the companion
 * environment. Each field pairs a LazyInitReferenceWithContext with an Initializer whose
 * initialize method receives the CompanionEnvironment as context and constructs one object from
 * collaborators obtained through the environment's provide methods. Because initializers call
 * those provide methods, asking for one object can cause others to be built first; for example,
 * the search root needs the search pages factory, which in turn needs the search operation
 * factory. Web-service factories go through initializeHttpOperationFactory (or its background
 * variant) with either a base-URL preference key, or null plus an explicit header provider. Three
 * private static helpers are shared by the initializers: two bind a preference key into an
 * adapter, and one assembles the home panels pager decorator.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.analytics.impl.CompanionWSAnalyticsOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzSessionOperationFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzSessionOperationFactoryImpl;
import ca.evtara.fiberemote.core.authentication.FetchSubscriberIdOperationFactory;
import ca.evtara.fiberemote.core.authentication.FetchSubscriberIdOperationFactoryImpl;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.SubscriberIdSharedSecret;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthenticationParametersProviderImpl;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthnzCreateUpdateSessionOperationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseAuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.impl.NoSubscriberIdSharedSecret;
import ca.evtara.fiberemote.core.authentication.connector.impl.SubscriberIdSharedSecretImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactoryImpl;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelAvailabilityFactoryImpl;
import ca.evtara.fiberemote.core.credential.DeviceApiHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.NScreenHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.PublicApiHeaderProviderPlugin;
import ca.evtara.fiberemote.core.debug.impl.DebugRootImpl;
import ca.evtara.fiberemote.core.debug.impl.FonseHttpTooManyRequestErrorsGeneratorImpl;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentImpl;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentServiceImpl;
import ca.evtara.fiberemote.core.device.DeviceV3OperationFactory;
import ca.evtara.fiberemote.core.device.DeviceV3OperationFactoryBootstrapImpl;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadAssetRouteStrategy;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadsContentRootImpl;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.epg.datasource.channel.CompanionV3FetchCompanionWsChannelsForTvAccountOperation;
import ca.evtara.fiberemote.core.epg.datasource.channel.FetchEpgPartsOperationFactory;
import ca.evtara.fiberemote.core.epg.datasource.channel.FetchEpgPartsV3OperationFactoryImpl;
import ca.evtara.fiberemote.core.epg.datasource.channel.MockChannelSubscriptions;
import ca.evtara.fiberemote.core.epg.datasource.details.CompanionV3FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.epg.impl.CompanionWsFetchEpgChannelsOperationImpl;
import ca.evtara.fiberemote.core.epg.impl.ListEpgContentRootImpl;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.CompanionV3FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesConnector;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.favorite.operation.impl.CompanionWsV3ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.home.impl.HomeRootImpl;
import ca.evtara.fiberemote.core.http.AddApiKeyHttpHeaderProvider;
import ca.evtara.fiberemote.core.indexing.CompanionV3VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.platformapps.impl.MostRecentlyUsedItemsProviderImpl;
import ca.evtara.fiberemote.core.platformapps.impl.PlatformAppsRootImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.datasource.CompanionWsV3SearchOperationFactory;
import ca.evtara.fiberemote.core.search.factory.SearchPagesFactory;
import ca.evtara.fiberemote.core.search.factory.impl.SearchPagesFactoryImpl;
import ca.evtara.fiberemote.core.search.impl.SearchRootImpl;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.MotherOfAllFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.HomePanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageServiceImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanelHeaderLinkFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.DynamicSectionErrorEmptyPageButtonFactoryImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3FetchVodAssetOperationImpl;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3FetchVodMoviesOperationImpl;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3FetchVodProvidersOperationFactory;
import ca.evtara.fiberemote.core.vod.fetch.impl.fake.FakeFetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;
import ca.evtara.fiberemote.core.vod.movies.impl.MoviesStoreImpl;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;
import ca.evtara.fiberemote.core.vod.series.impl.SeriesStoreImpl;
import ca.evtara.fiberemote.core.watchlist.WatchlistRoot;
import ca.evtara.fiberemote.core.watchlist.impl.WatchlistRootImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collection;

/**
 * Package-private and final; its fields are package-private final, so code in this package can
 * reach each reference directly but cannot replace it. The class holds no state of its own beyond
 * these references; every environment-dependent value arrives as the initializer's argument.
 */
final class CompanionEnvironmentLazyInitReferences {

    /**
     * Analytics factory. Only the base-URL preference key for the V3 stats service is passed, not
     * a resolved URL, so turning the key into a URL is left to initializeHttpOperationFactory. The
     * object that method returns is what this initializer returns.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, AnalyticsOperationFactory> analyticsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, AnalyticsOperationFactory>() {
        @Override
        public AnalyticsOperationFactory initialize(CompanionEnvironment environment) {
            return environment.initializeHttpOperationFactory(
                    new CompanionWSAnalyticsOperationFactory(),
                    FonseApplicationPreferenceKeys.WS_BASEURL_STATS_SERVICE_V3
            );
        }
    });
    /**
     * Authentication parameters are assembled from preferences, the date formatter, credentials
     * obtained through extractAndClearV2BupCredentials, and the successful device enrollment.
     * start() is then called before the object is returned.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, AuthenticationParameters> authenticationParameters = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, AuthenticationParameters>() {
        @Override
        public AuthenticationParameters initialize(CompanionEnvironment environment) {
            FonseAuthenticationParameters authenticationParameters = new FonseAuthenticationParameters(
                    environment.provideApplicationPreferences(),
                    environment.provideDateFormatter(),
                    environment.providePlatformSpecificImplementationsFactory().extractAndClearV2BupCredentials(),
                    environment.getSuccessfulDeviceEnrollment());
            // Starting here means the object handed to callers is already started, so no caller
            // needs to remember to call start itself.
            authenticationParameters.start();

            return authenticationParameters;
        }
    });
    /**
     * The provider receives the whole environment instead of values read now, so anything it looks
     * up later comes from the environment at that time, not from a snapshot taken while this
     * initializer ran.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, AuthenticationParametersProvider> authenticationParametersProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, AuthenticationParametersProvider>() {
        @Override
        public AuthenticationParametersProvider initialize(CompanionEnvironment environment) {
            return new AuthenticationParametersProviderImpl(new CompanionEnvironmentSerializableStandIns$AuthenticationParametersProviderSSI(), environment);
        }
    });
    /**
     * The channel favorites connector is looked up by class in the Fonse core scope that the
     * environment provides, not in the global CoreScope used by the subscriber-id factory further
     * down.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, ChannelFavoritesOperationFactory> channelFavoritesOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, ChannelFavoritesOperationFactory>() {
        @Override
        public ChannelFavoritesOperationFactory initialize(CompanionEnvironment environment) {
            return new CompanionWsV3ChannelFavoritesOperationFactory(
                    environment.provideFonseCoreScope().get(ChannelFavoritesConnector.class)
            );
        }
    });
    /**
     * Construction is delegated to WatchlistRootImpl.newInstance, which receives the full
     * environment and picks its own collaborators from it.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, WatchlistRoot> watchlistRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, WatchlistRoot>() {
        @Override
        public WatchlistRoot initialize(CompanionEnvironment environment) {
            return WatchlistRootImpl.newInstance(environment);
        }
    });
    /**
     * Debug screen root. Most arguments are environment services passed as they are. A few are
     * derived on the spot: the HTTP too-many-requests generator is created here from the
     * environment, and the transaction service comes from the provider's get(false).
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, DynamicContentRoot> debugRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, DynamicContentRoot>() {
        @Override
        public DynamicContentRoot initialize(CompanionEnvironment environment) {
            return new DebugRootImpl(
                    environment.provideNavigationService(),
                    environment.provideDebugPushNotificationService(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideDownloadAssetsStorageManager(),
                    environment.provideDeviceSpaceUsageProvider(),
                    FonseHttpTooManyRequestErrorsGeneratorImpl.newInstance(environment),
                    environment.provideHeaderButtonFactory(),
                    environment.provideApplicationPreferences(),
                    environment.provideSessionConfiguration(),
                    environment.provideWallClockLabel(),
                    environment.provideParentalControlService(),
                    environment.provideAuthenticationService(),
                    environment.provideInactivityService(),
                    environment.provideMasterTvService().map(SCRATCHMappers.isEqualTo(TvService.MERLIN)),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_SHOW_ADULT_CONTENT)),
                    environment.providePlatformSpecificImplementationsFactory(),
                    environment.providePersonalizedRecommendationsSettingsService(),
                    environment.provideTransactionServiceProvider().get(false),
                    environment.provideOnScreenPurchaseRepository());
        }
    });
    /**
     * The enrollment service needs an HTTP operation factory, whose headers need the service's own
     * enrollment observable. The proxy breaks this cycle: it is created empty, handed to the
     * header plugin, and pointed at the real observable once the service exists.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, DeviceEnrollmentService> deviceEnrollmentService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, DeviceEnrollmentService>() {
        @Override
        public DeviceEnrollmentService initialize(CompanionEnvironment environment) {
            // The proxy is created with no delegate. It must be connected before any request that
            // reads the enrollment header is sent, which the setDelegate call below does before
            // the service is returned.
            SCRATCHObservableDelegateProxy<SCRATCHStateData<DeviceEnrollment>> deviceEnrollmentProxy = new SCRATCHObservableDelegateProxy<>();

            DeviceEnrollmentServiceImpl result = new DeviceEnrollmentServiceImpl(environment.provideDeviceTimeDateProvider(),
                    createDeviceEnrollmentOperationFactory(environment, deviceEnrollmentProxy),
                    environment.provideApplicationPreferences(),
                    environment.providePlatformSpecificImplementationsFactory());

            // This wires the proxy to the service just built. Without it, the device API header
            // plugin would observe a proxy that never delegates, even though the service itself is
            // fully constructed.
            deviceEnrollmentProxy.setDelegate(result.deviceEnrollment());
            return result;
        }

        // Builds the device V3 factory with a null base-URL key and an explicit NScreen header
        // provider. The plugin receives the API key, the application version, an adapter on the
        // "add version to headers" preference, and the enrollment observable, which here is the
        // proxy from initialize.
        private DeviceV3OperationFactory createDeviceEnrollmentOperationFactory(CompanionEnvironment environment,
                                                                                SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollment) {
            return environment.initializeHttpOperationFactory(new DeviceV3OperationFactoryBootstrapImpl(),
                    null,
                    new NScreenHttpHeaderProvider(new DeviceApiHeaderProviderPlugin(
                            environment.getApiKey(),
                            environment.getVersion(),
                            booleanFor(environment, FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS), deviceEnrollment))
            );
        }
    });
    /**
     * Downloads screen root. A single download-assets observable, limited to the statuses visible
     * to the user for the current TV account, is split by two transformers into a recordings
     * stream and a VOD stream, and both streams are passed to the root.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, DownloadsContentRoot> downloadsContentRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, DownloadsContentRoot>() {
        @Override
        public DownloadsContentRoot initialize(CompanionEnvironment environment) {

            // Only statuses from DownloadStatus.visibleStatusesForUser are requested, so assets in
            // any other status never reach either derived stream below.
            final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> onDownloadAssetsObservable = environment.provideDownloadAssetObservableFactory()
                    .downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.visibleStatusesForUser());
            // Both derived observables are raw-typed; what they emit is decided by the
            // asRecordingAsset and asVodAsset transformers, not by this code.
            final SCRATCHObservable recordingsObservable = onDownloadAssetsObservable.compose(DownloadAssetsTransformers.asRecordingAsset());
            final SCRATCHObservable vodDownloadAssetsObservable = onDownloadAssetsObservable.compose(DownloadAssetsTransformers.asVodAsset());

            // One route strategy instance is shared by the callback factory and the keyboard
            // shortcut provider below, so a click and a shortcut on the same download asset are
            // routed by the same strategy object.
            DownloadAssetRouteStrategy downloadAssetRouteStrategy = new DownloadAssetRouteStrategy();

            return new DownloadsContentRootImpl(
                    environment.provideApplicationPreferences(),
                    environment.provideApplicationPreferencesTokenResolver(),
                    environment.provideLocaleService(),
                    environment.provideProgramDetailService(),
                    environment.provideArtworkService(),
                    environment.provideDateProvider(),
                    environment.provideEpgChannelService(),
                    environment.provideDateFormatter(),
                    environment.provideDateFormatterAccessible(),
                    environment.provideDownloadAssetService(),
                    environment.provideEpgScheduleItemRecordingMarkerFactory(),
                    environment.providePageService(),
                    new NavigateToRouteExecutableCallbackFactory(environment.provideNavigationService(), downloadAssetRouteStrategy),
                    new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider(environment.provideNavigationService(), downloadAssetRouteStrategy),
                    environment.provideNavigationService(),
                    environment.provideDownloadAndGoAvailability(),
                    environment.provideHeaderButtonFactory(),
                    recordingsObservable,
                    vodDownloadAssetsObservable,
                    environment.provideAnalyticsService(),
                    environment.provideVodProvidersService(),
                    environment.provideWallClockLabel(),
                    environment.provideTransactionServiceProvider());
        }
    });
    /**
     * The error or empty-page button factory needs only download-and-go availability and the
     * navigation service.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, DynamicSectionErrorEmptyPageButtonFactory> dynamicSectionErrorEmptyPageButtonFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, DynamicSectionErrorEmptyPageButtonFactory>() {
        @Override
        public DynamicSectionErrorEmptyPageButtonFactory initialize(CompanionEnvironment environment) {
            return new DynamicSectionErrorEmptyPageButtonFactoryImpl(environment.provideDownloadAndGoAvailability(), environment.provideNavigationService());
        }
    });
    /**
     * Bootstrap configuration factory. It is built around the device enrollment service and given
     * public-API headers. After HTTP initialization, its base URL, application name and version
     * are set directly on it.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchBootstrapConfigurationOperationFactory> fetchBootstrapConfigurationOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchBootstrapConfigurationOperationFactory>() {
        @Override
        public FetchBootstrapConfigurationOperationFactory initialize(CompanionEnvironment environment) {
            // This reads the device enrollment service, so building this reference can cause the
            // enrollment service to be built first if the environment's provider creates it on
            // demand.
            CompanionV3FetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory = new CompanionV3FetchBootstrapConfigurationOperationFactory(environment.provideDeviceEnrollmentService());
            // Unlike the device factory, the header plugin here gets a fixed single-value
            // observable of an enrollment made with the builder, plus null as its final argument,
            // instead of the live enrollment from the service.
            CompanionV3FetchBootstrapConfigurationOperationFactory operationFactory = environment.initializeHttpOperationFactory(fetchBootstrapConfigurationOperationFactory, null, new NScreenHttpHeaderProvider(
                    new PublicApiHeaderProviderPlugin(
                            environment.getApiKey(),
                            environment.getVersion(),
                            booleanFor(environment, FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS),
                            SCRATCHObservables.just(DeviceEnrollmentImpl.builder().udid("").build()
                            ), null)));
            // The base URL is wrapped from the environment's baseWsUrl field as a fixed string,
            // not bound to a preference key. This and the next two setters run after
            // initializeHttpOperationFactory has returned, which was called with a null key.
            operationFactory.setBaseUrl(new MutableStringAdapterFromString(environment.baseWsUrl));
            operationFactory.setApplicationName(environment.getApplicationName());
            operationFactory.setVersion(environment.getVersion());
            return operationFactory;
        }
    });
    /**
     * The EPG parts factory takes only the EpgV3Connector, which it finds by class in the
     * environment's Fonse core scope.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchEpgPartsOperationFactory> fetchEpgPartsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchEpgPartsOperationFactory>() {
        @Override
        public FetchEpgPartsOperationFactory initialize(CompanionEnvironment environment) {
            return new FetchEpgPartsV3OperationFactoryImpl(environment.provideFonseCoreScope().get(EpgV3Connector.class));
        }
    });
    /**
     * Companion WS channels factory. It combines the EPG parts factory, the platform profiler, and
     * a MockChannelSubscriptions built from three string preferences. Those preferences list
     * subscribed, unsubscribed and deleted channels. It is HTTP-initialized with a null base-URL
     * key.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory> fetchCompanionWsChannelsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory>() {
        @Override
        public CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory initialize(CompanionEnvironment environment) {
            // Each list comes from its own preference-backed string adapter, so the subscribed,
            // unsubscribed and deleted values are kept under separate keys.
            MockChannelSubscriptions mockChannelSubscriptions = new MockChannelSubscriptions(
                    new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.MOCKDATA_CHANNEL_SUBSCRIBED),
                    new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.MOCKDATA_CHANNEL_UNSUBSCRIBED),
                    new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.MOCKDATA_CHANNEL_DELETED)
            );
            return environment.initializeHttpOperationFactory(
                    new CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory(
                            environment.provideFetchEpgPartsOperationFactory(),
                            mockChannelSubscriptions,
                            environment.providePlatformSpecificImplementationsFactory().provideProfiler()
                    ),
                    null
            );
        }
    });
    /**
     * The EPG channels factory sits on top of the companion WS channels factory and the EPG parts
     * factory. It adds the operation and dispatch queues and the allow-network-operation value,
     * and performs no HTTP initialization itself.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchEpgChannelsOperation.Factory> fetchEpgChannelsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchEpgChannelsOperation.Factory>() {
        @Override
        public FetchEpgChannelsOperation.Factory initialize(CompanionEnvironment environment) {
            return new CompanionWsFetchEpgChannelsOperationImpl.Factory(
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue(),
                    environment.provideFetchCompanionWsChannelsOperationFactory(),
                    environment.provideFetchEpgPartsOperationFactory(),
                    environment.provideAllowNetworkOperation());
        }
    });
    /**
     * The program detail factory uses the same EpgV3Connector lookup from the Fonse core scope as
     * the EPG parts factory.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchProgramDetailOperationFactory> fetchProgramDetailOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchProgramDetailOperationFactory>() {
        @Override
        public FetchProgramDetailOperationFactory initialize(CompanionEnvironment environment) {
            return new CompanionV3FetchProgramDetailOperationFactory(
                    new CompanionEnvironmentSerializableStandIns$FetchProgramDetailOperationFactorySSI(),
                    environment.provideFonseCoreScope().get(EpgV3Connector.class)
            );
        }
    });
    /**
     * The NSI connector is fetched from the global CoreScope.get(), unlike the connectors above,
     * which come from environment.provideFonseCoreScope().
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchSubscriberIdOperationFactory> fetchSubscriberIdOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchSubscriberIdOperationFactory>() {
        @Override
        public FetchSubscriberIdOperationFactory initialize(CompanionEnvironment environment) {
            return new FetchSubscriberIdOperationFactoryImpl(
                    environment.provideApplicationPreferences(),
                    CoreScope.get().get(FonseNSIConnector.class),
                    environment.provideDateFormatter()
            );
        }
    });
    /**
     * Picks the VOD asset factory while this initializer runs. When
     * DEBUG_VODSTORE_MOCK_CONTENT_ITEMS is true at that moment, the fake factory is used.
     * Otherwise, the V3 HTTP factory is used with ASSETS_V3 as its base-URL key.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchVodAssetOperation.Factory> fetchVodAssetOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchVodAssetOperation.Factory>() {
        @Override
        public FetchVodAssetOperation.Factory initialize(CompanionEnvironment environment) {
            if (environment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DEBUG_VODSTORE_MOCK_CONTENT_ITEMS)) {
                return getMockFactory();
            } else {
                // The adult-assets URL is passed as a preference adapter.
                // MOCK_TVOD_EST_TO_PRE_ORDER, by contrast, is read with getBoolean now and passed
                // as a plain value fixed at build time.
                return environment.initializeHttpOperationFactory(new CompanionV3FetchVodAssetOperationImpl.Factory(
                                new CompanionEnvironmentSerializableStandIns$FetchVodAssetOperationFactorySSI(),
                                environment.provideSessionConfiguration(),
                                stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_ASSETS_ADULT_V3),
                                environment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER)
                        ),
                        FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_ASSETS_V3
                );
            }
        }

        // The fake factory skips initializeHttpOperationFactory entirely. Its dispatch and
        // operation queues are set by hand to new Deserializable queue instances instead of the
        // environment's queues.
        private FetchVodAssetOperation.Factory getMockFactory() {
            FakeFetchVodAssetOperation.Factory factory = new FakeFetchVodAssetOperation.Factory();
            factory.setDispatchQueue(new DeserializableDispatchQueue());
            factory.setOperationQueue(new DeserializableOperationQueue());
            return factory;
        }
    });
    /**
     * Same construction as the non-debug branch of the VOD asset factory: an adult-URL adapter, a
     * one-time read of MOCK_TVOD_EST_TO_PRE_ORDER, and ASSETS_V3 as the base-URL key. It has no
     * fake branch.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchVodMoviesOperation.Factory> fetchVodMoviesOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchVodMoviesOperation.Factory>() {
        @Override
        public FetchVodMoviesOperation.Factory initialize(CompanionEnvironment environment) {
            return environment.initializeHttpOperationFactory(new CompanionV3FetchVodMoviesOperationImpl.Factory(
                            new CompanionEnvironmentSerializableStandIns$FetchVodMoviesOperationFactorySSI(),
                            environment.provideSessionConfiguration(),
                            stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_ASSETS_ADULT_V3),
                            environment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER)
                    ),
                    FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_ASSETS_V3
            );
        }
    });
    /**
     * Search operation factory. It is constructed with the PVR, date, channel, program detail,
     * header, recording-strategy, session and preference collaborators. Its nine per-query base
     * URLs are then assigned as preference adapters.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, SearchOperationFactory.AllSearchOperationFactory> searchOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, SearchOperationFactory.AllSearchOperationFactory>() {
        @Override
        public SearchOperationFactory.AllSearchOperationFactory initialize(CompanionEnvironment environment) {
            CompanionWsV3SearchOperationFactory result = new CompanionWsV3SearchOperationFactory(
                    new CompanionEnvironmentSerializableStandIns$SearchOperationFactorySSI(),
                    environment.providePvrService(),
                    environment.provideDateProvider(),
                    environment.provideEpgChannelService(),
                    environment.provideProgramDetailService(),
                    environment.provideHttpHeaderProvider(),
                    environment.provideRecentRecordingStrategy(),
                    environment.provideSessionConfiguration(),
                    environment.provideApplicationPreferences()
            );
            // The URL fields are assigned before the factory is passed to
            // initializeHttpOperationFactory with a null key. Each search kind therefore gets its
            // base URL from these fields and not from a single key.
            result.searchScheduleByStringBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_SCHEDULES_BY_STRING_V3);
            result.searchBySeriesIdBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_SERIES_BY_ID_V3);
            result.searchByProgramIdBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_PROGRAMS_BY_ID_V3);
            result.searchSeriesOnChannelByStringBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_SERIES_ON_CHANNEL_BY_STRING_V3);
            result.searchPeopleByStringBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_PEOPLE_BY_STRING_V3);
            result.searchSchedulesByPersonIdBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_SCHEDULES_BY_PERSON_ID_V3);
            result.searchVodAssetsByStringBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ASSETS_BY_STRING_V3);
            result.searchVodAssetsByPersonIdBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ASSETS_BY_PERSON_ID_V3);
            result.searchVodAdultAssetsByPersonIdBaseUrl = stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_SEARCH_VOD_ADULT_ASSETS_BY_PERSON_ID_V3);

            // The value returned by initializeHttpOperationFactory is what gets stored, not the
            // local result variable.
            return environment.initializeHttpOperationFactory(result, null);
        }
    });
    /**
     * Search pages factory. Its first argument comes from provideSearchOperationFactory, and it
     * also receives the set of supported integration tests together with the other UI and service
     * collaborators.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, SearchPagesFactory> searchPagesFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, SearchPagesFactory>() {
        @Override
        public SearchPagesFactory initialize(CompanionEnvironment environment) {
            return new SearchPagesFactoryImpl(environment.provideSearchOperationFactory(),
                    environment.provideVodProvidersService(),
                    environment.provideParentalControlService(),
                    environment.providePvrService(),
                    environment.provideEpgScheduleItemRecordingMarkerFactory(),
                    environment.provideApplicationPreferences(),
                    environment.provideDateProvider(),
                    environment.provideArtworkService(),
                    environment.provideNavigationService(),
                    environment.provideWatchListServiceProvider(),
                    environment.provideTransactionServiceProvider(),
                    environment.provideStringSanitizer(),
                    environment.provideEpgChannelService(),
                    environment.provideIntegrationTestService().supportedTests(),
                    environment.provideAlarmClock(),
                    environment.provideProgramDetailService(),
                    environment.provideDownloadAssetService(),
                    environment.provideAnalyticsService(),
                    environment.provideMasterTvAccountId(),
                    environment.provideSessionConfiguration(),
                    environment.provideKeyboardShortcutUseCase(),
                    environment.provideToaster());
        }
    });
    /**
     * The search root depends on the search pages factory, the session configuration with pending
     * state, the parental-control invalidation signal, and the wall-clock label.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, SearchRoot> searchRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, SearchRoot>() {
        @Override
        public SearchRoot initialize(CompanionEnvironment environment) {
            return new SearchRootImpl(
                    new CompanionEnvironmentSerializableStandIns$SearchRootSSI(),
                    environment.provideSearchPagesFactory(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.provideShouldInvalidateDataOnParentalControlSettingsChangedEvent(),
                    environment.provideWallClockLabel()
            );
        }
    });
    /**
     * Chooses the shared-secret implementation from the current platform. TV and MOBILE share
     * SubscriberIdSharedSecretImpl, and WEB gets NoSubscriberIdSharedSecret.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, SubscriberIdSharedSecret> subscriberIdSharedSecret = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, SubscriberIdSharedSecret>() {
        @Override
        public SubscriberIdSharedSecret initialize(CompanionEnvironment environment) {
            switch (CorePlatform.getCurrentPlatform()) {
                // TV has no statement of its own and falls through to the MOBILE case, so both
                // return the same implementation.
                case TV:
                case MOBILE:
                    return new SubscriberIdSharedSecretImpl();
                case WEB:
                    return new NoSubscriberIdSharedSecret();
            }

            // Reached only when the current platform is an enum constant not listed in the switch.
            // A null platform would instead raise a NullPointerException at the switch itself.
            throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
        }

    });
    /**
     * Authnz mobile authentication factory. It first builds the create/update session operation
     * factory and then wraps it with the CS-token flag, the authnz part string, the subscriber-id
     * shared secret, both queues and the crypto factory.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, AuthnzMobileAuthenticationFactory> authnzMobileAuthenticationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, AuthnzMobileAuthenticationFactory>() {
        @Override
        public AuthnzMobileAuthenticationFactory initialize(CompanionEnvironment environment) {
            // The preferences are fetched once and reused. The version, name and authnz-part
            // strings and the bypass flag below are read from them while this initializer runs.
            ApplicationPreferences applicationPreferences = environment.provideApplicationPreferences();
            // Besides preferences, this factory receives the session parameters helper, the
            // environment's ssoToken field, the platform device info and the current CoreFlavor.
            AuthnzCreateUpdateSessionOperationFactory authnzCreateUpdateSessionOperationFactory = new AuthnzCreateUpdateSessionOperationFactory(
                    applicationPreferences,
                    environment.provideAuthnzSessionParametersHelper(),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME),
                    environment.ssoToken,
                    environment.providePlatformSpecificImplementationsFactory().getDeviceInfo(),
                    CoreFlavor.getCurrentFlavor(),
                    applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.BYPASS_FORCED_ORGANIZATION_FOR_FLAVOR)
            );

            // The CS-token choice is passed as a preference adapter, unlike the strings and the
            // bypass flag read with getString and getBoolean above.
            CoreBoolean useCsTokenToAuthenticate = booleanFor(environment, FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_CSTOKEN);
            return new AuthnzMobileAuthenticationFactory(authnzCreateUpdateSessionOperationFactory,
                    useCsTokenToAuthenticate,
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_AUTHNZ_PART),
                    environment.provideSubscriberIdSharedSecret(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue(),
                    environment.provideCryptoFactory());
        }

    });

    /**
     * Binds a boolean preference key to a MutableBooleanAdapterFromApplicationPreferences over the
     * environment's preferences. Initializers use it to pass the adapter instead of a value read
     * immediately.
     */
    private static CoreBoolean booleanFor(final CompanionEnvironment environment, final BooleanApplicationPreferenceKey key) {
        return new MutableBooleanAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    /**
     * String counterpart of booleanFor. It returns a
     * MutableStringAdapterFromApplicationPreferences bound to the key, used for base URLs and
     * other string settings.
     */
    private static CoreString stringFor(final CompanionEnvironment environment, final StringApplicationPreferenceKey key) {
        return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    /**
     * Authnz session operation factory. It combines the authnz authentication factory, network
     * info, subscriber-id factory, location provider, V3/V4 connector and V5 connector with
     * preferences, both queues and the device time provider.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, AuthnzSessionOperationFactory> authnzSessionOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, AuthnzSessionOperationFactory>() {

        @Override
        public AuthnzSessionOperationFactory initialize(CompanionEnvironment environment) {
            // The V5 connector service is read through the environment's
            // platformSpecificImplementationsFactory field directly, whereas every other
            // collaborator here comes from a provide method.
            return new AuthnzSessionOperationFactoryImpl(
                    environment.provideAuthnzAuthenticationFactory(),
                    environment.provideNetworkInfo(),
                    environment.provideFetchSubscriberIdOperationFactory(),
                    environment.provideLocationProvider(),
                    environment.provideAuthnzV3V4Connector(),
                    environment.platformSpecificImplementationsFactory.provideAuthnzV5ConnectorService(),
                    environment.provideApplicationPreferences(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue(), environment.provideDeviceTimeDateProvider());
        }

    });
    /**
     * Returns a DeserializableVodCmsIndexService constructed without any environment argument. The
     * environment-built CMS index service is held by a separate reference further down.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, CmsIndexService> vodCmsIndexService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, CmsIndexService>() {
        @Override
        public CmsIndexService initialize(CompanionEnvironment environment) {
            return new DeserializableVodCmsIndexService();
        }
    });
    /**
     * VOD providers factory. It takes the CMS index service from provideVodCmsIndexService and a
     * flag for the EXTERNAL_SUBSCRIPTION_DEEP_LINKING feature, and is HTTP-initialized with a null
     * key and an API-key header wrapper around the environment's header provider.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, FetchVodProvidersOperation.Factory> fetchVodProvidersOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, FetchVodProvidersOperation.Factory>() {

        @Override
        public FetchVodProvidersOperation.Factory initialize(CompanionEnvironment environment) {
            return environment.initializeHttpOperationFactory(
                    new CompanionV3FetchVodProvidersOperationFactory(
                            environment.provideVodCmsIndexService(),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers
                                    .isFeatureEnabled(Feature.EXTERNAL_SUBSCRIPTION_DEEP_LINKING))
                    ), null, new AddApiKeyHttpHeaderProvider(environment.provideHttpHeaderProvider()));
        }
    });
    /**
     * Builds a CmsIndexService through environment.createCmsIndexService, using the CMS VOD
     * content-bundle base-URL key and the environment's HTTP header provider.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, CmsIndexService> vodCmsIndexServiceForDeserializableProxy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, CmsIndexService>() {
        @Override
        public CmsIndexService initialize(CompanionEnvironment environment) {
            return environment.createCmsIndexService(FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3, environment.provideHttpHeaderProvider());
        }
    });
    /**
     * Indexing data factory. It uses initializeBackgroundHttpOperationFactory instead of the
     * foreground variant, takes its base URL from the VOD series V3 key, and adds the API key to
     * the environment's headers.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, VodProviderIndexingDataOperationFactory> vodProviderIndexingDataOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, VodProviderIndexingDataOperationFactory>() {
        @Override
        public VodProviderIndexingDataOperationFactory initialize(CompanionEnvironment environment) {
            return environment.initializeBackgroundHttpOperationFactory(new CompanionV3VodProviderIndexingDataOperationFactory(
                            environment.provideParentalControlService(),
                            environment.provideSessionConfiguration()),
                    FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_SERIES_V3,
                    new AddApiKeyHttpHeaderProvider(environment.provideHttpHeaderProvider()));
        }
    });
    /**
     * The availability filter factory combines the VOD platform provider with the VOD store
     * availability filter.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, VodStoreAvailabilityFilterFactory> vodStoreAvailabilityFilterFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, VodStoreAvailabilityFilterFactory>() {
        @Override
        public VodStoreAvailabilityFilterFactory initialize(CompanionEnvironment environment) {
            return new VodStoreAvailabilityFilterFactory(
                    environment.provideVodPlatformProvider(),
                    environment.provideVodStoreFilterAvailability()
            );
        }
    });
    /**
     * Page service. It receives a long list of collaborators, among them a home panels pager
     * decorator built by the helper at the bottom of this class, and the CMS VOD preference key
     * name as a plain string.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, PageService> pageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, PageService>() {
        @Override
        public PageService initialize(CompanionEnvironment environment) {
            // The key's name is passed to Validate.notEmpty before the same getKey() value is
            // handed to PageServiceImpl below. This is the key identifier, not the URL stored
            // under it.
            Validate.notEmpty(FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3.getKey());
            return new PageServiceImpl(
                    new CompanionEnvironmentSerializableStandIns$PageServiceSSI(),
                    environment.provideVodProvidersService(),
                    environment.provideNavigationService(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue(),
                    environment.provideProgramDetailService(),
                    environment.provideArtworkService(),
                    environment.provideDateProvider(),
                    environment.provideDateFormatter(),
                    environment.provideCardService(),
                    environment.providePlaybackAvailabilityService(),
                    FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3.getKey(),
                    environment.providePvrService(),
                    environment.providePvrStorageService(),
                    environment.provideRecordingContentItemFactory(),
                    environment.providePvrRecordingsSorter(),
                    environment.provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription(),
                    environment.provideEpgScheduleItemRecordingMarkerFactory(),
                    environment.provideTransactionServiceProvider(),
                    environment.provideAnalyticsService(),
                    environment.provideEpgChannelService(),
                    environment.provideDynamicSectionErrorEmptyPageButtonFactory(),
                    environment.provideHeaderButtonFactory(),
                    createHomePanelsPagerDecorator(environment),
                    environment.provideSessionConfiguration(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.provideDownloadAssetService(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideToaster(),
                    environment.provideParentalControlService(),
                    environment.provideApplicationPreferences(),
                    environment.provideCmsPagePanelsFactory(),
                    environment.provideWatchListServiceProvider(),
                    environment.provideVodStoreFilterAvailability(),
                    environment.provideSearchOperationFactory(),
                    environment.provideEpgChannelService(),
                    environment.provideAlarmClock(),
                    environment.provideMasterTvAccountId(),
                    environment.provideStringSanitizer(),
                    environment.provideMetaConfirmationDialogFactory(),
                    environment.provideContinueEnjoyingConnector(),
                    environment.provideContinueEnjoyingRepository(),
                    environment.provideReceiversService().noReceiverSelectedReason(),
                    environment.provideOnScreenPurchaseUseCaseFactory().getOfferForVodProviderUseCase(),
                    environment.provideKeyboardShortcutUseCase());
        }
    });
    /**
     * Home root. It receives its own pager decorator from createHomePanelsPagerDecorator. Since
     * that helper constructs a new decorator on each call, the home root and the page service each
     * hold a separate decorator instance.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, HomeRoot> homeRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, HomeRoot>() {
        @Override
        public HomeRoot initialize(CompanionEnvironment environment) {
            return new HomeRootImpl(
                    environment.provideCmsConnector(),
                    environment.providePageService(),
                    environment.provideApplicationPreferences(),
                    environment.provideLocaleService(),
                    environment.provideApplicationPreferencesTokenResolver(),
                    environment.provideHeaderButtonFactory(),
                    environment.provideDynamicSectionErrorEmptyPageButtonFactory(),
                    environment.provideVisibilityExpressionEvaluator(),
                    environment.provideCmsDynamicContentInvalidatedObservable(),
                    environment.provideAllowNetworkOperation(),
                    createHomePanelsPagerDecorator(environment),
                    environment.provideIntegrationTestComponentRegistrations().homeRoot,
                    environment.provideWallClockLabel());
        }
    });
    /**
     * EPG list root. It is built only from services the environment provides, without extra
     * adapters or derived values.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, ListEpgContentRoot> listEpgContentRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, ListEpgContentRoot>() {
        @Override
        public ListEpgContentRoot initialize(CompanionEnvironment environment) {
            return new ListEpgContentRootImpl(
                    environment.provideDateProvider(),
                    environment.provideArtworkService(),
                    environment.provideEpgChannelService(),
                    environment.provideEpgScheduleItemRecordingMarkerFactory(),
                    environment.providePlaybackAvailabilityService(),
                    environment.provideProgramDetailService(),
                    environment.provideAlarmClock(),
                    environment.provideAnalyticsService(),
                    environment.provideNavigationService(),
                    environment.provideHeaderButtonFactory(),
                    environment.provideWallClockLabel(),
                    environment.provideKeyboardShortcutUseCase(),
                    environment.provideToaster());
        }
    });
    /**
     * The series store takes the same eleven collaborators as the movies store, in the same order.
     * They match the home root's arguments without the pager decorator and the integration-test
     * registration.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, SeriesStore> seriesStore = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, SeriesStore>() {
        @Override
        public SeriesStore initialize(CompanionEnvironment environment) {
            return new SeriesStoreImpl(
                    environment.provideCmsConnector(),
                    environment.providePageService(),
                    environment.provideApplicationPreferences(),
                    environment.provideLocaleService(),
                    environment.provideApplicationPreferencesTokenResolver(),
                    environment.provideHeaderButtonFactory(),
                    environment.provideDynamicSectionErrorEmptyPageButtonFactory(),
                    environment.provideVisibilityExpressionEvaluator(),
                    environment.provideCmsDynamicContentInvalidatedObservable(),
                    environment.provideAllowNetworkOperation(),
                    environment.provideWallClockLabel());
        }
    });
    /**
     * Argument-for-argument identical to the series store above, differing only in the
     * implementation class instantiated.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, MoviesStore> moviesStore = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, MoviesStore>() {
        @Override
        public MoviesStore initialize(CompanionEnvironment environment) {
            return new MoviesStoreImpl(
                    environment.provideCmsConnector(),
                    environment.providePageService(),
                    environment.provideApplicationPreferences(),
                    environment.provideLocaleService(),
                    environment.provideApplicationPreferencesTokenResolver(),
                    environment.provideHeaderButtonFactory(),
                    environment.provideDynamicSectionErrorEmptyPageButtonFactory(),
                    environment.provideVisibilityExpressionEvaluator(),
                    environment.provideCmsDynamicContentInvalidatedObservable(),
                    environment.provideAllowNetworkOperation(),
                    environment.provideWallClockLabel());
        }
    });
    /**
     * CMS page panels factory. Three sub-factories come from static newInstance calls on the whole
     * environment; the filter repositories, navigation, controller factory and preferences are
     * added next to them. The home pager decorator helper also reads this factory.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, CmsPagePanelsFactory> cmsPagePanelsFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, CmsPagePanelsFactory>() {
        @Override
        public CmsPagePanelsFactory initialize(CompanionEnvironment environment) {
            return new CmsPagePanelsFactoryImpl(
                    MotherOfAllFactoryImpl.newInstance(environment),
                    HorizontalFlowPanelHeaderLinkFactoryImpl.newInstance(environment),
                    CmsPanelAvailabilityFactoryImpl.newInstance(environment),
                    environment.provideCmsPanelFilterRepository(),
                    environment.provideCmsPanelLanguageFilterRepository(),
                    environment.provideNavigationService(),
                    environment.provideControllerFactory(),
                    environment.provideApplicationPreferences());
        }
    });
    /**
     * The platform apps root gets its app provider from the platform-specific implementations
     * factory, plus the application state, the page service and the wall-clock label.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, PlatformAppsRoot> platformAppsRoot = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, PlatformAppsRoot>() {
        @Override
        public PlatformAppsRoot initialize(CompanionEnvironment environment) {
            return new PlatformAppsRootImpl(
                    environment.providePlatformSpecificImplementationsFactory().getPlatformAppsProvider(),
                    environment.provideApplicationState(),
                    environment.providePageService(),
                    environment.provideWallClockLabel());
        }
    });
    /**
     * Recently used items are stored in application preferences under the APPS_MOST_RECENTLY_USED
     * key passed here.
     */
    final LazyInitReferenceWithContext<CompanionEnvironment, MostRecentlyUsedItemsProvider> mostRecentlyUsedAppsProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<CompanionEnvironment, MostRecentlyUsedItemsProvider>() {
        @Override
        public MostRecentlyUsedItemsProvider initialize(CompanionEnvironment environment) {
            return new MostRecentlyUsedItemsProviderImpl(
                    environment.provideApplicationPreferences(),
                    FonseApplicationPreferenceKeys.APPS_MOST_RECENTLY_USED);
        }
    });

    /**
     * Constructs a new HomePanelsPagerDecorator on each call and returns whatever
     * registerSessionConfigurationAware returns for it. Every caller therefore gets its own
     * instance, registered with the environment.
     */
    private static PanelsPagerDecorator createHomePanelsPagerDecorator(final CompanionEnvironment environment) {
        // The decorator receives the media player's mode and the VOD provider collection. It also
        // receives the HOME_DEBUG_INSERT_PANELS_JSON_HEAD preference as a string adapter with
        // notTokenReplacement() applied.
        return environment.registerSessionConfigurationAware(
                new HomePanelsPagerDecorator(
                        environment.provideMetaUserInterfaceService(),
                        environment.provideRateMyAppService(),
                        environment.provideAnalyticsService(),
                        environment.provideMediaPlayer().mode(),
                        environment.provideCmsPagePanelsFactory(),
                        new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(),
                                FonseApplicationPreferenceKeys.HOME_DEBUG_INSERT_PANELS_JSON_HEAD).notTokenReplacement(),
                        environment.provideVodProvidersService().vodProviderCollection()
                )
        );
    }
}
