package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.RecordingAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.VodAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfo;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfoImpl;
import ca.evtara.fiberemote.core.favorite.ChannelFavoriteObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.favorite.ChannelFavoriteStorageImpl;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteServiceV3Impl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.decorator.impl.PlayableImageFlowFactoryImpl;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.mobiletv.impl.TbrServiceImpl;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHDurationMappers;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;
import ca.evtara.fiberemote.core.noticebanner.impl.NoticeBannerImpl;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepositoryImpl;
import ca.evtara.fiberemote.core.osp.factories.IntegrationTestOnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactoryImpl;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.ppv.impl.PpvServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV3PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4OttoPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4PvrFactoryProvider;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV5MerlinPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.NoPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4DthConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4MediaroomConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4OttoConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV5MerlinConnector;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageSessionInfo;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageSessionInfoFactory;
import ca.evtara.fiberemote.core.pvr.storage.impl.PvrStorageInfoObservable;
import ca.evtara.fiberemote.core.pvr.storage.impl.PvrStorageServiceImpl;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.time.ServerTimeMonitorImpl;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.ToasterImpl;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.transaction.impl.TransactionServiceImpl;
import ca.evtara.fiberemote.core.transaction.impl.TransactionServiceProviderImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the environment's lazily built services, one LazyInitReferenceWithContext per service.
 * Each initializer gets its dependencies from the BaseEnvironment passed to it, mostly through
 * provide methods, so the order in which fields are declared does not set the order in which
 * services are built.
 */
final class BaseEnvironmentLazyInitReferences
{
    final LazyInitReferenceWithContext<BaseEnvironment, RawDownloadAssetListDiskAdapter<RecordingAsset>> recordingsAssetsDiskAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RawDownloadAssetListDiskAdapter<RecordingAsset>>()
    {
        @Override
        public RawDownloadAssetListDiskAdapter<RecordingAsset> initialize(BaseEnvironment context)
        {
            // Recording downloads use the same dependencies as the VOD adapter except for the DTO
            // list storage, so both adapters work from the same dates, preferences, session and
            // queues.
            return new RecordingAssetListDiskAdapterImpl(
                    context.provideRecordingAssetDTOListStorage(),
                    context.provideDateProvider(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDownloadAssetBuilderFactory(),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RawDownloadAssetListDiskAdapter<VodAsset>> vodAssetsDiskAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RawDownloadAssetListDiskAdapter<VodAsset>>()
    {
        @Override
        public RawDownloadAssetListDiskAdapter<VodAsset> initialize(BaseEnvironment context)
        {
            // VOD downloads differ from recording downloads only in the DTO list storage passed in
            // first.
            return new VodAssetListDiskAdapterImpl(
                    context.provideVodAssetDTOListStorage(),
                    context.provideDateProvider(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDownloadAssetBuilderFactory(),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue()
            );
        }
    });

    /**
     * Combines the recording and VOD adapters. Both are obtained through the environment's provide
     * methods rather than from the two fields above.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetListDiskAdapter> downloadAssetsDiskAdapterComposition = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetListDiskAdapter>()
    {
        @Override
        public DownloadAssetListDiskAdapter initialize(BaseEnvironment context)
        {
            return new DownloadAssetListDiskAdapterImpl(
                    context.provideRecordingAssetsDiskAdapter(),
                    context.provideVodAssetsDiskAdapter()
            );
        }
    });
    /**
     * Maps every PvrType to the operation factory that serves it, and the provider is handed the
     * whole map. Each factory is wrapped by initializeHttpOperationFactory with the preference key
     * of its base URL before it goes in the map.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<PvrOperationFactory>> pvrOperationFactoryProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrOperationFactoryProvider<PvrOperationFactory>>()
    {
        @Override
        public PvrOperationFactoryProvider<PvrOperationFactory> initialize(BaseEnvironment context)
        {
            final Map<PvrType, PvrOperationFactory> pvrDataSources = new HashMap<>();
            pvrDataSources.put(PvrType.NONE, new NoPvrOperationFactory());

            // Mediaroom and MROA share the same operation factory
            final PvrOperationFactory companionWsV3Ops = context.initializeHttpOperationFactory(new CompanionWsV3PvrOperationFactory(
                            context.provideProgramDetailService(),
                            context.provideFonseCoreScope().get(RecordingV4MediaroomConnector.class),
                            context.provideCrashlyticsAdapter()),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
            // MEDIAROOM and MROA are given one instance, not two equal ones, so anything that
            // instance holds is shared between both types.
            pvrDataSources.put(PvrType.MEDIAROOM,
                    companionWsV3Ops
            );
            pvrDataSources.put(PvrType.MROA,
                    companionWsV3Ops
            );

            final PvrOperationFactory companionWsV4Ops = context.initializeHttpOperationFactory(new CompanionWsV4OttoPvrOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4OttoConnector.class)),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4);
            pvrDataSources.put(PvrType.OTTO, companionWsV4Ops);

            // windsor
            final PvrOperationFactory dthFactory = context.initializeHttpOperationFactory(new CompanionWsV4DthPvrOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4DthConnector.class),
                            context.provideDateProvider(),
                            context.provideApplicationPreferences()),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4);
            // WINDSOR uses the same V4 base URL key as OTTO but its own factory, so changing that
            // key moves both types at once.
            pvrDataSources.put(PvrType.WINDSOR, dthFactory);

            // merlin
            final CompanionWsV5MerlinPvrOperationFactory merlinPvrOperationFactory = new CompanionWsV5MerlinPvrOperationFactory(
                    context.provideFonseCoreScope().get(RecordingV5MerlinConnector.class),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideApplicationPreferences(),
                    context.provideDateProvider(),
                    context.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    context.providePlatformSpecificImplementationsFactory().getDeviceName()
            );
            // The Merlin factory is built unwrapped first and only then wrapped with the V5 base
            // URL. It reads the session through the master TV account transformer applied to the
            // pending-state configuration.
            final PvrOperationFactory dthHttpOperationFactory = context.initializeHttpOperationFactory(merlinPvrOperationFactory,
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V5);
            pvrDataSources.put(PvrType.MERLIN, dthHttpOperationFactory);

            // The provider is built from the finished map, so every PvrType it should serve must
            // be put in the map before this line.
            return new CompanionWsV4PvrFactoryProvider<>(pvrDataSources);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PvrStorageService> pvrStorageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrStorageService>()
    {
        @Override
        public PvrStorageService initialize(BaseEnvironment context)
        {
            // The storage info fetch is driven by both the pending-state session configuration and
            // the receiver currently selected.
            final SCRATCHObservable<SCRATCHStateData<FetchPvrStorageSessionInfo>> fetchPvrStorageSessionInfoObservable = FetchPvrStorageSessionInfoFactory
                    .createNew(context.provideSessionConfigurationWithPendingState(), context.provideReceiversService().selectedReceiver());
            // The refresh interval is read in seconds from its own preference, so a stored value
            // of 300 gives 300 seconds between refreshes. The observable retries only server
            // errors, after the default delay.
            final PvrStorageInfoObservable pvrStorageInfoObservable = new PvrStorageInfoObservable(
                    fetchPvrStorageSessionInfoObservable,
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PVR_STORAGE_INFO_REFRESH_INTERVAL_SECONDS,
                            context.provideApplicationPreferences()),
                    0.2F,
                    new FetchPvrStorageInfoPromiseFactoryImpl(context));
            return new PvrStorageServiceImpl(
                    pvrStorageInfoObservable,
                    context.provideApplicationPreferences()
            );

        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TbrService> tbrService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TbrService>()
    {
        @Override
        public TbrService initialize(BaseEnvironment context)
        {
            // TBR depends on the authentication service, the network state service and the mobile
            // TV package operations.
            return new TbrServiceImpl(context.provideApplicationPreferences(),
                    context.provideMobileTvPackageOperationFactory(),
                    context.provideAuthenticationService(),
                    context.provideNetworkStateService(),
                    context.provideDateFormatter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, Toaster> toaster = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, Toaster>()
    {
        @Override
        public Toaster initialize(BaseEnvironment context)
        {
            // The toaster is built with the accessibility service.
            return new ToasterImpl(context.provideAccessibilityService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBanner> noticeBanner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBanner>()
    {
        @Override
        public NoticeBanner initialize(BaseEnvironment context)
        {
            // This is the only initializer here that uses nothing from the environment.
            return new NoticeBannerImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableImageFlowFactory> playableImageFlowFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableImageFlowFactory>() {
        @Override
        public PlayableImageFlowFactory initialize(BaseEnvironment context)
        {
            // The whole environment is passed in, so this factory takes whatever dependencies it
            // needs from the environment itself.
            return PlayableImageFlowFactoryImpl.newInstance(context);
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseRepository> onScreenPurchaseRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseRepository>() {
        @Override
        public OnScreenPurchaseRepository initialize(BaseEnvironment context) {
            // The repository also receives the whole environment, not a chosen set of
            // dependencies.
            return OnScreenPurchaseRepositoryImpl.newInstance(context);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseUseCaseFactory> onScreenPurchaseUseCaseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseUseCaseFactory>() {
        @Override
        public OnScreenPurchaseUseCaseFactory initialize(BaseEnvironment context) {
            // The BUP requirement and both preference values are passed as observables, so the
            // factory follows changes to them instead of keeping the values read at construction.
            return new OnScreenPurchaseUseCaseFactory(
                    context.provideVodProvidersService(),
                    context.provideBupTransactionRequirementService().isBupRequiredForTransaction(),
                    context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS)
                            .map(SCRATCHDurationMappers.ofMillis()),
                    context.provideMetaUserInterfaceService(),
                    context.provideMetaConfirmationDialogFactory(),
                    context.provideAnalyticsService(),
                    context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_FAKE_ERROR),
                    context.provideOnScreenPurchaseRepository(),
                    context.provideApplicationPreferences(),
                    context.provideAuthenticationService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseControllerViewModelFactory> onScreenPurchaseControllerViewModelFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseControllerViewModelFactory>() {
        @Override
        public OnScreenPurchaseControllerViewModelFactory initialize(BaseEnvironment context) {
            OnScreenPurchaseControllerViewModelFactoryImpl output = new OnScreenPurchaseControllerViewModelFactoryImpl(
                    context.provideOnScreenPurchaseUseCaseFactory()
            );

            // Callers always receive the integration test factory wrapping the real one, never the
            // real one directly.
            return new IntegrationTestOnScreenPurchaseControllerViewModelFactory(output);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PpvService> ppvService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PpvService>()
    {
        @Override
        public PpvService initialize(BaseEnvironment context)
        {
            // The service is registered with the environment as session configuration aware. The
            // object stored here is whatever the registration call returns.
            PpvServiceImpl tmpPpvService = new PpvServiceImpl(new BaseEnvironmentSerializableStandIns.PpvServiceSSI(), context.providePpvOperationFactory(), context.provideDateProvider());
            return context.registerSessionConfigurationAware(tmpPpvService);
        }
    });

    private final LazyInitReferenceWithContext<BaseEnvironment, TransactionService> standardTransactionService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionService>() {
        @Override
        public TransactionService initialize(BaseEnvironment context)
        {
            return TransactionServiceImpl.newInstance(
                    new BaseEnvironmentSerializableStandIns.TransactionServiceSSI(),
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler()
            );
        }
    });

    private final LazyInitReferenceWithContext<BaseEnvironment, TransactionService> adultTransactionService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionService>() {
        @Override
        public TransactionService initialize(BaseEnvironment context)
        {
            return TransactionServiceImpl.newAdultInstance(
                    new BaseEnvironmentSerializableStandIns.TransactionServiceSSI(),
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler()
            );
        }
    });

    /**
     * These are the only two reads of the private standard and adult transaction references here.
     * They are read directly with get(context), not through a provide method, so each is built
     * only when the provider itself is built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TransactionServiceProvider> transactionServiceProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionServiceProvider>() {
        @Override
        public TransactionServiceProvider initialize(BaseEnvironment context) {
            // The provider receives both transaction services at once, so building it forces both
            // the standard and the adult instance.
            return new TransactionServiceProviderImpl(
                    standardTransactionService.get(context),
                    adultTransactionService.get(context)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ServerTimeMonitor> serverTimeMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ServerTimeMonitor>() {
        @Override
        public ServerTimeMonitor initialize(BaseEnvironment context) {
            // Building the time monitor also builds the toaster through provideToaster, because
            // the monitor depends on it.
            return new ServerTimeMonitorImpl(
                    context.provideAuthenticationService(),
                    context.provideApplicationPreferences(),
                    context.provideToaster()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FavoriteService> favoriteService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FavoriteService>() {
        @Override
        public FavoriteService initialize(BaseEnvironment context)
        {
            // Only successful session data is turned into FavoriteSessionInfo. Other states are
            // handed to mapSuccessWith and are not touched by the function below.
            SCRATCHObservable<SCRATCHStateData<FavoriteSessionInfo>> sessionInfo = context.provideSessionConfigurationWithPendingState()
                    .map(SCRATCHMappers.mapSuccessWith(toFavoriteSessionInfo()));

            // The preference is read as a number of seconds, so a stored value of 600 gives a
            // refresh interval of 600 seconds.
            ConfigurationValue<SCRATCHDuration> intervalConfig = DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.FAVORITES_REFRESH_INTERVAL_SECONDS,
                    context.provideApplicationPreferences());
            // A single storage instance is passed to both the polling observable and the service,
            // so both read and write the same favorites data.
            ChannelFavoriteStorageImpl storage = new ChannelFavoriteStorageImpl(context.provideDateFormatter(),context.provideDateProvider(),
                    context.provideApplicationPreferences());
            ChannelFavoriteObservableWithBackgroundRefresh pollingObservable =
                    new ChannelFavoriteObservableWithBackgroundRefresh(sessionInfo,
                            context.provideAlarmClock(), context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            context.provideDispatchQueue(),
                            intervalConfig,
                            0.2F,
                            context.provideChannelFavoritesOperationFactory(),
                            context.provideDateProvider(),
                            context.provideAllowNetworkOperation(),
                            storage,
                            context.providePlatformSpecificImplementationsFactory().provideProfiler());

            // The channel favorites operation factory is requested from the environment a second
            // time here, separately from the one passed to the polling observable. The service
            // also gets the all-channels update event and the operation queue.
            return new FavoriteServiceV3Impl(new BaseEnvironmentSerializableStandIns.FavoriteServiceSSI(),
                    context.provideChannelFavoritesOperationFactory(), context.provideToaster(),
                    pollingObservable, storage, context.provideEpgChannelService().onAllChannelListUpdated(), context.provideOperationQueue());
        }

        private SCRATCHFunction<SessionConfiguration, FavoriteSessionInfo> toFavoriteSessionInfo()
        {
            return new SCRATCHFunction<SessionConfiguration, FavoriteSessionInfo>()
            {
                @Override
                public FavoriteSessionInfo apply(SessionConfiguration sessionConfiguration)
                {
                    // The configuration is checked for null before its master TV account is read.
                    sessionConfiguration = Validate.notNull(sessionConfiguration);
                    // The account id always comes from the master TV account, and the
                    // saved-favorites flag comes from the feature set of the same configuration.
                    return new FavoriteSessionInfoImpl.Builder()
                            .tvAccountId(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                            .isSavedChannelFavoritesEnabled(sessionConfiguration.isFeatureEnabled(Feature.SAVED_CHANNEL_FAVORITES))
                            .build();
                }
            };
        }
    });

}
