/*
 * Builds an environment for the app's core services without a real backend: each `provide` or
 * `create` method of `BaseEnvironment` is overridden to return fakes, canned data, empty button
 * lists, or null. Some results are cached in fields, so repeated calls share one object. One
 * fixture object serves as both the tuning service and the STB service. One lazily built handheld
 * service backs both handheld providers. `initializeCore` runs the base setup and then adjusts
 * preferences and the application state seen by timers. The nested `FakeAuthenticationConnector`
 * keeps the current session in a behavior subject that `setSession` writes and `doCurrentSession`
 * mirrors.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.analytics.fake.FakeAnalyticsOperation;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.asd.programdetail.fake.impl.FakeFetchProgramDetailOperation;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.assetaction.RemoveFromFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.BaseAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.impl.FakeAuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseAuthenticationRefresher;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseContextProvider;
import ca.evtara.fiberemote.core.authentication.fake.impl.FakeAuthenticationService;
import ca.evtara.fiberemote.core.authentication.impl.MergedTvAccountsFactoryImpl;
import ca.evtara.fiberemote.core.authentication.impl.MockSessionConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.autotune.impl.MockAutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.base.BaseShowCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.integrationtest.RunnableIntegrationTestButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.series.SeriesCardButtonProvider;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.impl.MockContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.device.FakeDeviceEnrollmentService;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector;
import ca.evtara.fiberemote.core.diagnostic.MockDiagnosticConnector;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfoImpl;
import ca.evtara.fiberemote.core.epg.FavoritesSessionData;
import ca.evtara.fiberemote.core.epg.FavoritesSessionDataImpl;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeFetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.fake.FakeFetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.core.error.impl.FakeErrorMappingServiceImpl;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.home.fake.FakeHomeRoot;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.indexing.fake.FakeVodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.operation.fake.FakeParentalControlOperationFactory;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.MockPersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.ppv.fake.FakePpvOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.fake.FakePvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.fake.FakePvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.fake.FakeSearchRoot;
import ca.evtara.fiberemote.core.search.fake.impl.FakeSearchOperationFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.stb.FixtureStbAndTuningService;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningServiceImpl;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningStbService;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.impl.MockTransactionConnector;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.fake.FakeDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.FakePageServiceImpl;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.vod.fetch.impl.fake.FakeFetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.fetch.impl.fake.FakeFetchVodProvidersOperationImpl;
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;
import ca.evtara.fiberemote.core.watchlist.WatchlistRoot;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.core.watchlist.operation.impl.MockVodFavoritesConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Environment whose providers return fakes in place of networked implementations. Fields below
 * cache objects that must stay single per environment, while most other providers build a new
 * object on every call.
 */
public class MocksEnvironment extends BaseEnvironment
{
    /**
     * Read only by `provideFetchBootstrapConfigurationOperationFactory`, at the moment that method
     * runs. Set it through `shouldSimulateOperationDelays` before the bootstrap factory is
     * requested, or the change has no effect on that factory.
     */
    private boolean                         simulateOperationDelays            = true;
    /**
     * Null until the first `provideHomeRoot` call, then reused.
     */
    private HomeRoot                        homeRoot;
    /**
     * Null until the first `provideErrorMappingService` call, then reused.
     */
    private ErrorMappingService             errorMappingService;
    /**
     * Filled by `provideStbControlService` and shared by `provideTuningService` and
     * `provideStbService`.
     */
    private StbControlService               stbControlService;
    /**
     * Filled by the synchronized `provideEpgChannelService`, which delegates creation to the base
     * class once.
     */
    private FilteredEpgChannelService       filteredEpgChannelService;
    /**
     * Null until the first `provideOnScreenPurchaseRepository` call, then reused.
     */
    private OnScreenPurchaseRepository      onScreenPurchaseRepository;
    /**
     * One handheld tuning object, built on first access, is returned by both
     * `provideHandheldTuningService` and `provideHandheldStbService`.
     */
    private final LazyInitReference<HandheldTuningServiceImpl> mockHandheldTuningService;

    /**
     * Takes the same formats, API version and hint as other environments but fixes the base URL
     * passed to the parent.
     */
    public MocksEnvironment(String apiKeyFormat, String applicationNameFormat, FonseAPIVersion apiVersion, String environmentDescriptionHint)
    {
        // The base address is a constant here, so every `MocksEnvironment` points at the same
        // location whatever the other arguments are.
        super(apiKeyFormat, applicationNameFormat, "https://mockdata.example/", apiVersion, environmentDescriptionHint);
        // The lambda below captures only this weak reference, not `this`, so the lazy reference
        // stored in a field does not hold a strong link back to the environment.
        final SCRATCHWeakReference<MocksEnvironment> mocksEnvironmentWeekReference = new SCRATCHWeakReference<>(this);
        // Runs on the first `get()`: the environment is resolved through the weak reference at
        // that moment and checked with `Validate.notNull`, and its application preferences become
        // the second constructor argument; the first argument is passed as null.
        mockHandheldTuningService = new LazyInitReference<>(() -> new HandheldTuningServiceImpl(null, Validate.notNull(mocksEnvironmentWeekReference.get()).provideApplicationPreferences()));
    }

    @Override
    public VodStoreAvailabilityFilterFactory provideVodStoreAvailabilityFilterFactory()
    {
        // A new filter factory is built on every call from the platform provider and the store
        // filter availability supplied by the environment.
        return new VodStoreAvailabilityFilterFactory(provideVodPlatformProvider(), provideVodStoreFilterAvailability());
    }

    @Override
    public PageService providePageService()
    {
        // The page service and the dynamic root below get the same three inputs, except that the
        // root receives the resolved watchlist service from `get(false)` rather than its provider.
        final FakePageServiceImpl fakePageService = new FakePageServiceImpl(provideWatchListServiceProvider(),
                provideTransactionServiceProvider(), provideWallClockLabel());
        // A new dynamic root is created for each page service, so two calls to
        // `providePageService` yield two independent roots.
        FakeDynamicContentRoot fakeDynamicContentRoot = new FakeDynamicContentRoot(provideWatchListServiceProvider().get(false),
                provideTransactionServiceProvider(), provideWallClockLabel());
        // The root is attached by direct field assignment after construction, and the page service
        // is returned only once this link is made.
        fakePageService.fakeDynamicContentRoot = fakeDynamicContentRoot;
        return fakePageService;
    }

    @Override
    public HomeRoot provideHomeRoot()
    {
        if (homeRoot == null)
        {
            // Cached so every call returns the same instance
            homeRoot = new FakeHomeRoot(provideWatchListServiceProvider().get(false), provideTransactionServiceProvider(), provideWallClockLabel());
        }
        return homeRoot;
    }

    @Override
    public SearchRoot provideSearchRoot()
    {
        // Unlike `provideHomeRoot`, this builds a new search root on every call, so callers do not
        // share search state through this method.
        return new FakeSearchRoot(provideWatchListServiceProvider().get(false), provideTransactionServiceProvider(), provideWallClockLabel());
    }

    @Override
    public FetchVodAssetOperation.Factory provideFetchVodAssetOperationFactory()
    {
        // The factory is created empty and then given the environment's operation and dispatch
        // queues before it is handed out.
        FakeFetchVodAssetOperation.Factory fetchVodAssetOperationFactory = new FakeFetchVodAssetOperation.Factory();
        fetchVodAssetOperationFactory.setOperationQueue(provideOperationQueue());
        fetchVodAssetOperationFactory.setDispatchQueue(provideDispatchQueue());
        return fetchVodAssetOperationFactory;
    }

    @Override
    public AllSearchOperationFactory provideSearchOperationFactory()
    {
        // Both queue arguments are the synchronous queue rather than `provideOperationQueue()` and
        // `provideDispatchQueue()`. A fresh timer is taken from the state-aware timer factory on
        // each call, and the recorded-programs update observable comes from the PVR service at
        // call time.
        return new FakeSearchOperationFactory(
                SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance(), mobileApplicationStateAwareTimerFactory.createNew(),
                provideFetchEpgChannelsOperationFactory(), providePvrService().onRecordedProgramsListUpdated(),
                provideDateProvider(), provideEpgChannelService(), provideProgramDetailService(), provideRecentRecordingStrategy(),
                provideStringSanitizer());
    }

    @Override
    public AuthenticationParameters provideAuthenticationParameters()
    {
        // Fixed fake parameters are returned regardless of configuration, and a new instance is
        // built per call.
        return new FakeAuthenticationParameters();
    }

    @Override
    public BaseEnvironmentLazyInitReferences.LateInitAnalyticsLogger provideAnalyticsLogger()
    {
        // Each call returns a new late-init logger rather than a shared one.
        return new BaseEnvironmentLazyInitReferences.LateInitAnalyticsLogger();
    }

    @Override
    public SCRATCHObservable<SessionConfiguration> provideSessionConfiguration()
    {
        // Emits a single mock configuration; every call builds a new configuration and observable.
        return SCRATCHObservables.just(new MockSessionConfiguration());
    }

    @Override
    public void initializeCore(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory, String coreConfigKey, CoreInitializedEnvironment
            .OnCoreInitializedCallback onCoreInitializedCallback, SCRATCHDispatchQueue dispatchQueueDelayInitialization, String locale, List<String> languages, boolean
            isPropertiesEnabled)
    {
        // The base initialization runs first, and the two adjustments below act on
        // `applicationPreferences` and the timer factory after it has finished.
        super.initializeCore(platformSpecificImplementationsFactory, coreConfigKey, onCoreInitializedCallback, dispatchQueueDelayInitialization, locale, languages,
                isPropertiesEnabled);
        // Turns off throttling of preference-change notifications.
        applicationPreferences.setThrottleOnPreferencesChanged(false);
        // Gives the timer factory an application state observable that only ever carries
        // `FOREGROUND`.
        mobileApplicationStateAwareTimerFactory.startMonitoringApplicationState(SCRATCHObservables.just(MobileApplicationState.FOREGROUND));
    }

    @Override
    public DeviceEnrollmentService provideDeviceEnrollmentService()
    {
        // The fake enrollment service is built per call around the device time-date provider.
        return new FakeDeviceEnrollmentService(provideDeviceTimeDateProvider());
    }

    @Override
    protected FetchBootstrapConfigurationOperationFactory provideFetchBootstrapConfigurationOperationFactory()
    {
        // A new bootstrap factory is created on each call with the environment's timer factory,
        // then wired to the operation and dispatch queues.
        FakeFetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory = new FakeFetchBootstrapConfigurationOperationFactory(provideTimerFactory());

        fetchBootstrapConfigurationOperationFactory.setOperationQueue(provideOperationQueue());
        fetchBootstrapConfigurationOperationFactory.setDispatchQueue(provideDispatchQueue());
        // With the default `true`, the factory keeps its own initialization delay; only when
        // delays are switched off is the delay forced to 0 ms.
        if (!simulateOperationDelays)
        {
            fetchBootstrapConfigurationOperationFactory.setInitializationDelayInMs(0);
        }
        return fetchBootstrapConfigurationOperationFactory;
    }

    @Override
    protected AnalyticsOperationFactory provideAnalyticsOperationFactory()
    {
        // The fake analytics factory runs on the same operation and dispatch queues as the other
        // fake factories.
        return new FakeAnalyticsOperation.Factory(provideOperationQueue(), provideDispatchQueue());
    }

    @Override
    public VodProviderIndexingDataOperationFactory provideVodProviderIndexingDataOperationFactory()
    {
        // A new fake indexing factory per call, with no queues or other inputs.
        return new FakeVodProviderIndexingDataOperationFactory();
    }

    @Override
    protected AuthenticationService createAuthenticationService()
    {
        // Built from the state-aware timer factory and shared preferences, plus a new
        // merged-accounts factory each time the base class asks for an authentication service.
        return new FakeAuthenticationService(new MergedTvAccountsFactoryImpl(), mobileApplicationStateAwareTimerFactory, applicationPreferences, provideDateProvider(), provideNetworkStateService(), provideCrashlyticsAdapter());
    }

    @Override
    protected ChannelFavoritesOperationFactory provideChannelFavoritesOperationFactory()
    {
        // Anonymous factory whose promises are all created already resolved, so callers get
        // results without any queue hop or timer.
        return new ChannelFavoritesOperationFactory()
        {
            @Override
            public SCRATCHPromise<FavoritesSessionData> fetchChannelFavorites(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId)
            {
                // The fetched data holds a session info carrying only the requested `tvAccountId`,
                // plus a channel favorite list.
                FavoritesSessionDataImpl.Builder favoritesSessionData = FavoritesSessionDataImpl.builder();
                favoritesSessionData.favoriteSessionInfo(FavoriteSessionInfoImpl.builder()
                        .tvAccountId(tvAccountId)
                        .build());
                // The list is always empty, and `addChannelFavorite` stores nothing, so a fetch
                // after an add still returns no favorites.
                favoritesSessionData.channelFavorite(Collections.<ChannelFavorite>emptyList());
                return SCRATCHPromise.resolved(favoritesSessionData.build());
            }

            @Override
            public SCRATCHPromise<SCRATCHNoContent> addChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, ChannelFavorite channelFavorite, String s)
            {
                // Both the favorite and the string argument are ignored, and the promise resolves
                // with the shared no-content instance.
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }

            @Override
            public SCRATCHPromise<SCRATCHNoContent> deleteChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, ChannelFavorite channelFavorite, String s)
            {
                // As with add, nothing is removed; the promise resolves immediately with the
                // shared no-content instance.
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }
        };
    }

    @Override
    public FetchProgramDetailOperationFactory provideFetchProgramDetailOperationFactory()
    {
        // New program detail factory per call, given the environment's operation queue and
        // dispatch queue before return.
        FakeFetchProgramDetailOperation.Factory fetchProgramDetailOperationFactory = new FakeFetchProgramDetailOperation.Factory();
        fetchProgramDetailOperationFactory.setSCRATCHOperationQueue(provideOperationQueue());
        fetchProgramDetailOperationFactory.setDispatchQueue(provideDispatchQueue());
        return fetchProgramDetailOperationFactory;
    }

    @Override
    protected PpvOperationFactory providePpvOperationFactory()
    {
        // New fake PPV factory on every call, with no shared state between calls.
        return new FakePpvOperationFactory();
    }

    @Override
    public DiagnosticConnector provideDiagnosticConnector()
    {
        // Diagnostic, continue-enjoying, transaction, autotune, recommendation-settings and
        // VOD-favorites connectors below are each built new per call.
        return new MockDiagnosticConnector();
    }

    @Override
    public ContinueEnjoyingConnector provideContinueEnjoyingConnector()
    {
        return new MockContinueEnjoyingConnector();
    }

    @Override
    public TransactionConnector provideTransactionConnector()
    {
        return new MockTransactionConnector();
    }

    @Override
    public AutotuneConfigurationConnector provideAutotuneConfigurationConnector()
    {
        return new MockAutotuneConfigurationConnector();
    }

    @Override
    public PersonalizedRecommendationsSettingsConnector providePersonalizedRecommendationsSettingsConnector()
    {
        return new MockPersonalizedRecommendationsSettingsConnector();
    }

    @Override
    public VodFavoritesConnector provideVodFavoritesConnector()
    {
        return new MockVodFavoritesConnector();
    }

    @Override
    public HandheldTuningStbService provideHandheldTuningService()
    {
        // The first call to either handheld provider creates the object; later calls to both
        // return that same instance.
        return mockHandheldTuningService.get();
    }

    @Override
    public StbService provideHandheldStbService()
    {
        // Same object as `provideHandheldTuningService`, returned here through its `StbService`
        // type.
        return mockHandheldTuningService.get();
    }

    @Override
    protected LazyInitReference<AvailableInternalNetworkOperationFactory> provideAvailableNetworkOperationFactory()
    {
        // Each call wraps a new lazy reference; the network factory inside is built on its first
        // `get()` and always reports that no internal network is available.
        return new LazyInitReference<>(() -> new FakeAvailableInternalNetworkOperationsFactory());
    }

    @Override
    public TuningService provideTuningService()
    {
        // Tuning and STB access both resolve to the one cached fixture, so a change made through
        // one is seen through the other.
        return provideStbControlService();
    }

    @Override
    public StbService provideStbService()
    {
        return provideStbControlService();
    }

    @Override
    public PvrOperationFactoryProvider<PvrOperationFactory> providePvrOperationFactoryProvider()
    {
        // Both queues are synchronous, a fresh timer is created per call, and whether fake
        // recording is on is read from the `MOCKDATA_PVR_RECORDING_FAKE_ENABLED` preference at
        // call time. A preference change therefore only affects providers built afterwards.
        return new FakePvrOperationFactoryProvider(
                new FakePvrOperationFactory(
                        SCRATCHSynchronousQueue.getInstance(),
                        SCRATCHSynchronousQueue.getInstance(),
                        provideAlarmClock(),
                        mobileApplicationStateAwareTimerFactory.createNew(),
                        applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MOCKDATA_PVR_RECORDING_FAKE_ENABLED)));
    }

    @Override
    protected ParentalControlOperationFactory provideParentalControlOperationFactory()
    {
        // The fake parental control factory shares the environment's alarm clock.
        return new FakeParentalControlOperationFactory(provideAlarmClock());
    }

    @Override
    protected LocationService createLocationService(SCRATCHObservable<AuthenticationConnector> authenticationConnectorObservable)
    {
        // The method reference implements `LocationService` with `SCRATCHObservables.never`, and
        // the authentication connector observable is ignored.
        return SCRATCHObservables::never;
    }

    /**
     * `synchronized` makes concurrent first calls wait for each other, so the base class builds
     * only one filtered channel service.
     */
    @Override
    public synchronized FilteredEpgChannelService provideEpgChannelService()
    {
        if(filteredEpgChannelService == null)
        {
            filteredEpgChannelService = super.provideEpgChannelService();
        }
        return filteredEpgChannelService;
    }

    @Override
    public FetchEpgChannelsOperation.Factory provideFetchEpgChannelsOperationFactory()
    {
        // New fake channel fetch factory per call, on the environment's queues, holding the
        // `authenticationService` field as it is when this runs.
        return new FakeFetchEpgChannelsOperation.Factory(provideOperationQueue(), provideDispatchQueue(), authenticationService);
    }

    @Override
    protected FetchVodProvidersOperation.Factory provideFetchVodProvidersOperationFactory()
    {
        // Provider data exists only under the key `"fakeTvAccountId"`, which maps to the full fake
        // provider list; lookups with any other account id find no entry in this map.
        Map fakeVodProviders = new HashMap<>();
        fakeVodProviders.put("fakeTvAccountId", FakeVodProvider.allVodProviders);

        // The base helper sets up the fake factory before it is returned.
        return initializeSimpleOperationFactory(
                new FakeFetchVodProvidersOperationImpl.Factory(fakeVodProviders));
    }

    @Override
    public CardButtonProviderFactory provideCardButtonProviderFactory()
    {
        // Card button factory in which the base show-card provider yields no buttons and the other
        // three providers are null.
        return new CardButtonProviderFactory()
        {
            @Override
            public BaseShowCardButtonsProvider newBaseShowCardButtonProvider()
            {
                // The provider accepts every card input but uses none of them.
                return new BaseShowCardButtonsProvider()
                {
                    @Override
                    public SCRATCHObservable<List<CardButtonEx>> buttonsFor(
                            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateData,
                            SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                            SCRATCHObservable<Set<RecordingState>> recordingStateObservable,
                            SCRATCHObservable<RightsOwner> rightsOwnerObservable,
                            SCRATCHObservable<ShowCard.PlayingState> playingStateObservable,
                            SCRATCHObservable<KompatInstant> instantSCRATCHObservable,
                            SCRATCHObservable<KompatInstant> instantSCRATCHObservable2,
                            SCRATCHObservable<KompatInstant> instantSCRATCHObservable3,
                            SCRATCHObservable<ShowCard.Origin> originObservable,
                            SCRATCHObservable<String> stringSCRATCHObservable, SCRATCHObservable<Integer> integerSCRATCHObservable,
                            SCRATCHObservable<String> stringSCRATCHObservable2, SCRATCHObservable<String>
                            stringSCRATCHObservable3, SCRATCHObservable<String> stringSCRATCHObservable4,
                            SCRATCHObservable<Long> longSCRATCHObservable,
                            SCRATCHObservable<ShowType> showTypeObservable,
                            SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateObservable,
                            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemObservable,
                            SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable,
                            SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetObservable,
                            SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableObservable,
                            SCRATCHBehaviorSubject<PpvItemState> ppvItemStateObservable, PpvData ppvData,
                            SCRATCHSubscriptionManager scratchSubscriptionManager, FirebaseLogger firebaseLogger,
                            boolean isRestricted, SCRATCHObservable<String> stringSCRATCHObservable5,
                            SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetAction,
                            SCRATCHObservable<Boolean> isFavorite, OnScreenPurchaseOfferForChannelUseCase offerForChannelUseCase)
                    {
                        // Emits one empty button list whatever the inputs, so show cards built
                        // through this factory display no buttons.
                        return SCRATCHObservables.just(Collections.<CardButtonEx>emptyList());
                    }
                };
            }

            @Override
            public ChannelCardButtonsProvider newChannelCardButtonProvider()
            {
                // Channel, integration-test and series button providers are returned as null, so
                // callers must handle a null provider.
                return null;
            }

            @Override
            public RunnableIntegrationTestButtonsProvider newRunnableIntegrationTestButtonProvider()
            {
                return null;
            }

            @Override
            public SeriesCardButtonProvider newSeriesCardButtonsProvider()
            {
                return null;
            }
        };
    }

    @Override
    public AssetActionButtonsFactory provideAssetActionButtonsFactory()
    {
        // Every button creator below ignores its inputs and emits an empty optional, so no asset
        // action button ever appears.
        return new AssetActionButtonsFactory()
        {

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createPlayButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetAction)
            {
                // Empty optional for the play button regardless of the asset action state.
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createTrailerButton(SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> assetAction)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createWaysToWatchButton(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetAction, SCRATCHObservable<UniversalCardUseCase> useCase, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filter)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createToggleFavoriteButton(SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAction, SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAction)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createUnlockButton(SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> optionalUnlockAssetActionSCRATCHObservable)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createVersionsButton(SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> universalMediaFilterOptions, SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> mediaCapabilitiesFilter, SCRATCHObservable<UniversalAssetId> assetId, SCRATCHObservable<Boolean> isAssetRestricted)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDownloadButton(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> download)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDeleteButton(SCRATCHObservable<List<DeleteAssetAction>> delete)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createRentButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> rentAction, SCRATCHObservable<Integer> cost, SCRATCHObservable<SCRATCHStateData<Boolean>> isRentableObservable)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDebugInfoButton(SCRATCHObservable<UniversalCardDebugContext> debugContext)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

            @Override
            public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createSubscribeButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> subscribeAction)
            {
                return SCRATCHObservables.justEmptyOptional();
            }

        };
    }

    /**
     * Built on first use with the state-aware timer factory, the date provider and fixed
     * constructor values, then reused by both tuning and STB providers.
     */
    private StbControlService provideStbControlService()
    {
        if (stbControlService == null)
        {
            stbControlService = new FixtureStbAndTuningService(mobileApplicationStateAwareTimerFactory, 360, 360, true, provideDateProvider());
        }
        return stbControlService;
    }

    @Override
    public OnScreenPurchaseRepository provideOnScreenPurchaseRepository()
    {
        // Created once and then reused for every call.
        if (onScreenPurchaseRepository == null)
        {
            onScreenPurchaseRepository = new FakeOnScreenPurchaseRepository();
        }
        return onScreenPurchaseRepository;
    }

    @Override
    public ErrorMappingService provideErrorMappingService()
    {
        // Created once and then reused for every call.
        if (errorMappingService == null)
        {
            errorMappingService = new FakeErrorMappingServiceImpl();
        }
        return errorMappingService;
    }

    // region Disabled Environment
    @Override
    public CryptoFactory provideCryptoFactory()
    {
        // This and each provider down to `provideMoviesStore` return null, so code asking this
        // environment for them receives null.
        return null;
    }

    @Override
    public CmsPagePanelsFactory provideCmsPagePanelsFactory()
    {
        return null;
    }

    @Override
    public AuthenticationParametersProvider provideAuthenticationParametersProvider()
    {
        return null;
    }

    @Override
    public AuthnzMobileAuthenticationFactory provideAuthnzAuthenticationFactory()
    {
        return null;
    }

    @Override
    public DynamicContentRoot provideDebugRoot()
    {
        return null;
    }

    @Override
    public DownloadsContentRoot provideDownloadsContentRoot()
    {
        return null;
    }

    @Override
    public WatchlistRoot provideWatchlistRoot()
    {
        return null;
    }

    @Override
    public ListEpgContentRoot provideListEpgContentRoot()
    {
        return null;
    }

    @Override
    public FetchVodMoviesOperation.Factory provideFetchVodMoviesOperationFactory()
    {
        return null;
    }

    @Override
    public MoviesStore provideMoviesStore()
    {
        return null;
    }
    //endregion

    @Override
    public MostRecentlyUsedItemsProvider provideMostRecentlyUsedAppsProvider()
    {
        // The recently used apps provider, platform apps root, series store and VOD CMS index
        // service below also return null.
        return null;
    }

    @Override
    public PlatformAppsRoot providePlatformAppsRoot()
    {
        return null;
    }

    @Override
    public SeriesStore provideSeriesStore()
    {
        return null;
    }

    @Override
    public boolean isMock()
    {
        // Reports `true` so shared code can tell this environment apart from networked ones.
        return true;
    }

    @Override
    public CmsIndexService provideVodCmsIndexService()
    {
        return null;
    }


    /**
     * Returns `this` typed as `BaseEnvironment` so calls can be chained. Only bootstrap factories
     * created after this call see the new value.
     */
    public BaseEnvironment shouldSimulateOperationDelays(boolean simulateOperationDelays)
    {
        this.simulateOperationDelays = simulateOperationDelays;
        return this;
    }

    /**
     * Network check that never reports an internal network.
     */
    private static class FakeAvailableInternalNetworkOperationsFactory implements AvailableInternalNetworkOperationFactory
    {
        @Override
        public SCRATCHOperation<Boolean> createIsInternalNetworkAvailableOperation()
        {
            // The shallow operation is given its success value of `false` before it is returned,
            // so the result is set before any caller subscribes.
            SCRATCHShallowOperation<Boolean> result = new SCRATCHShallowOperation<>();
            result.dispatchSuccess(false);
            return result;
        }
    }

    /**
     * Authentication connector that keeps a session only in memory: `setSession` is the only way a
     * session enters, and most account operations do nothing or return null or false.
     */
    public static class FakeAuthenticationConnector extends BaseAuthenticationConnector<AuthenticationSession>
    {
        /**
         * Holds the latest session state; `setSession` writes to it and `doCurrentSession` reads
         * from it.
         */
        private final SCRATCHBehaviorSubject<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession = SCRATCHObservables.behaviorSubject();
        public FakeAuthenticationConnector(ApplicationPreferences applicationPreferences, AuthenticationParameters authenticationParameters, CrashlyticsAdapter crashlyticsAdapter, SCRATCHTimerFactory timerFactory, SCRATCHObservable<MobileApplicationState> mobileApplicationStateObservable, DateProvider dateProvider, FonseContextProvider contextProvider, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfoProviderObservable, SCRATCHObservable<AuthnzLocation> authnzLocationObservable)
        {
            // The parent gets the synchronous queue, an observable that only emits true, and a new
            // refresher built from the same timer factory, state observable and date provider.
            super(
                SCRATCHSynchronousQueue.getInstance(),
                applicationPreferences,
                authenticationParameters,
                crashlyticsAdapter,
                SCRATCHObservables.justTrue(),
                timerFactory,
                dateProvider,
                contextProvider,
                networkInfoProviderObservable,
                authnzLocationObservable,
                new FonseAuthenticationRefresher(timerFactory, mobileApplicationStateObservable, dateProvider)
            );
        }

        @Override
        public AuthnzOrganization getCurrentOrganization()
        {
            // No organization is ever available from this connector.
            return null;
        }

        /**
         * This and the other empty overrides leave `currentAuthenticationSession` unchanged, so
         * cancelling, clearing, closing or updating has no effect on the session that is read
         * back.
         */
        @Override
        public void cancelRefreshSession()
        {

        }

        @Override
        public void clearCredentials()
        {

        }

        @Override
        public void closeSession()
        {

        }

        @Override
        protected void doUpdateAuthnzLocation(AuthenticationSession authenticationSession)
        {

        }

        @Override
        protected void doUpdateCurrentSession(AuthenticationSession authenticationSession)
        {

        }

        @Override
        public SCRATCHObservable<AuthnzLocation> location()
        {
            // Each call emits a location built with location service disabled and no other fields
            // set.
            return SCRATCHObservables.just(new AuthnzLocationImpl.Builder().isLocationServiceEnabled(false).build());
        }

        @Override
        public Map<String, Object> getContextForTvAccountId(String tvAccountId, boolean forceRefresh)
        {
            // No per-account context is returned, whatever the `forceRefresh` flag.
            return null;
        }

        @Override
        public String getCurrentUsername()
        {
            // No username is ever stored, so this is always null.
            return null;
        }

        @Override
        public boolean hasCredentials()
        {
            // Always `false`, and `setCredentials` stores nothing, so this stays false after
            // credentials are set.
            return false;
        }

        @Override
        public void initWithSerializedSession(AuthenticationSession authenticationSession)
        {

        }

        @Override
        public void purgeAllData()
        {

        }

        @Override
        public void setSession(AuthenticationSession authenticationSession)
        {
            // Wraps the session in a success state and passes it to `notifyEventIfChanged`.
            // Example: `setSession(s)` makes `doCurrentSession` emit a success state holding `s`.
            currentAuthenticationSession.notifyEventIfChanged(SCRATCHStateData.createSuccess(authenticationSession));
        }

        @Override
        protected void resetCurrentSessionAfterRefreshError(SCRATCHStateData<AuthenticationSession> authnzSession)
        {

        }

        @Override
        public void resetRefreshSessionErrorsForIntegrationTests()
        {

        }

        @Override
        protected SCRATCHPromise<AuthenticationSession> doRefreshSession(AuthenticationSession session, AuthnzNetworkInfoProvider.NetworkInfo networkInfo, AuthnzLocation authnzLocation, AuthenticationConnector.RefreshSpecificReason refreshSpecificReason)
        {
            // Refresh always fails with a rejected promise carrying error code 0, so a session is
            // never renewed through this connector.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Not implemented"));
        }

        @Override
        protected SCRATCHPromise<AuthenticationSession> doInvalidateSession(AuthenticationSession session)
        {
            // Invalidation likewise rejects with error code 0 and leaves the stored session
            // unchanged.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Not implemented"));
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> doCurrentSession()
        {
            // Each stored state is copied into a new state of the same kind. Pending keeps its
            // data, an error state keeps its errors and data, and anything else becomes success
            // with the same data.
            return currentAuthenticationSession.map(current -> {
                if (current.isPending())
                {
                    return SCRATCHStateData.createPending(current.getData());
                }
                else if (current.hasErrors())
                {
                    return SCRATCHStateData.createWithErrors(current.getErrors(), current.getData());
                }
                else
                {
                    return SCRATCHStateData.createSuccess(current.getData());
                }
            });
        }

        @Override
        public SCRATCHObservable<SCRATCHDateProvider> serverTime()
        {
            // No server time source is provided; callers receive null rather than an observable.
            return null;
        }

        @Override
        public void setCredentials(AuthnzCredentials credentials, boolean rememberMe)
        {

        }
    }
}
