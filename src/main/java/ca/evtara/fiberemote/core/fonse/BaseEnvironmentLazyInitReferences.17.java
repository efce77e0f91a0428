package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.multifactor.FonseMultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorTokenConnector;
import ca.evtara.fiberemote.core.debug.DebuggerService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAndGoStorageServiceImpl;
import ca.evtara.fiberemote.core.fonse.impl.IntegrationTestControllerFactory;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepositoryProxy;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.IntegrationTestPocketbaseRepository;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.PocketbaseConnector;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManagerImpl;
import ca.evtara.fiberemote.core.logging.LoggerServiceImpl;
import ca.evtara.fiberemote.core.osp.factories.IntegrationTestOnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlLockAfterPlaybackInactivityManager;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.DebugLayerMonitor;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManagerImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.logging.LoggerService;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import java.util.List;

/**
 * Holds the {@link LazyInitReferenceWithContext} instances that are initialized
 * from a {@link BaseEnvironment}.
 */
@SuppressWarnings("unchecked")
final class BaseEnvironmentLazyInitReferences {

    final LazyInitReferenceWithContext<BaseEnvironment, FavoriteIntegrationTestsService> favoriteIntegrationTestsService =
            new LazyInitReferenceWithContext<BaseEnvironment, FavoriteIntegrationTestsService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FavoriteIntegrationTestsService>() {
                        @Override
                        public FavoriteIntegrationTestsService initialize(BaseEnvironment context) {
                            // Favorites live in application preferences; the service has no other
                            // dependency.
                            return new FavoriteIntegrationTestsServiceImpl(context.provideApplicationPreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestPanelsService> integrationTestPanelsService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestPanelsService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestPanelsService>() {
                        @Override
                        public IntegrationTestPanelsService initialize(BaseEnvironment context) {
                            // The repeat count is passed as an observable and follows the
                            // preference as it changes. The failed and incomplete test ids are
                            // stored as a string preference through the set adapter, so the panels
                            // read and write the same
                            // INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS key.
                            return new IntegrationTestPanelsServiceImpl(
                                    context.provideIntegrationTestRunFactory(),
                                    context.provideIntegrationTestService(),
                                    context.provideNavigationService(),
                                    context.provideFavoriteIntegrationTestsService(),
                                    context.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEAT_SUITE_RUN_COUNT),
                                    context.provideDeviceSpecificationsSupplier(),
                                    new MutableSetAdapterFromStringApplicationPreferencesImpl(
                                            context.applicationPreferences,
                                            FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS
                                    ),
                                    context.provideToaster()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestService> integrationTestService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestService>() {
                        @Override
                        public IntegrationTestService initialize(BaseEnvironment context) {
                            // Localization and video capabilities come from the platform-specific
                            // implementations factory, not from a provide method on the
                            // environment.
                            return new IntegrationTestServiceImpl(
                                    context.provideFixtureFactory(),
                                    context.provideIntegrationTestRepository(),
                                    context.provideIntegrationTestSupportedService(),
                                    context.provideDownloadAssetObservableFactory(),
                                    context.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                                    context.provideDateFormatter()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRepository> integrationTestRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRepository>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestRepository>() {
                        @Override
                        public IntegrationTestRepository initialize(BaseEnvironment context) {
                            // The Pocketbase URL is passed as an observable, so a later change to
                            // INTEGRATION_TESTS_POCKETBASE_URL is seen by the existing repository.
                            // The TV account is likewise derived from the session configuration
                            // stream rather than read once.
                            IntegrationTestPocketbaseRepository integrationTestPocketbaseRepository = new IntegrationTestPocketbaseRepository(
                                    context.provideFonseCoreScope().get(PocketbaseConnector.class),
                                    context.getSuccessfulDeviceEnrollment(),
                                    context.provideSessionConfiguration().map(SessionConfiguration::getMasterTvAccount),
                                    context.providePlatformSpecificImplementationsFactory().getDeviceInfo(),
                                    context.provideDeviceSpecificationsSupplier(),
                                    context.getVersion(),
                                    context.providePlatformSpecificImplementationsFactory().isDebug(),
                                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL)
                            );

                            // Every caller gets the proxy, never the Pocketbase repository
                            // directly. Whether reports are sent follows
                            // INTEGRATION_TESTS_SEND_REPORTS as it changes.
                            return new IntegrationTestRepositoryProxy(
                                    integrationTestPocketbaseRepository,
                                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SEND_REPORTS)
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DebugLayerMonitor> debugPreferencesMonitor =
            new LazyInitReferenceWithContext<BaseEnvironment, DebugLayerMonitor>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugLayerMonitor>() {
                        @Override
                        public DebugLayerMonitor initialize(BaseEnvironment context) {
                            // The raw SCRATCHObservable matches the class-wide unchecked
                            // suppression. The chain maps each session configuration to its master
                            // TV account, then to that account's id. The monitor therefore sees
                            // account id changes, not whole configurations.
                            SCRATCHObservable sessionConfigurationObservable = context
                                    .provideSessionConfiguration()
                                    .map(SessionConfiguration::getMasterTvAccount)
                                    .map(SessionConfigurationTvAccount::getTvAccountId);

                            // The monitor depends on the integration test repository, so creating
                            // it also creates the repository.
                            return new DebugLayerMonitor(
                                    context.provideIntegrationTestRepository(),
                                    sessionConfigurationObservable,
                                    context.debugPreferencesStoreLayer
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, LoggerService> loggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, LoggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LoggerService>() {
                        @Override
                        public LoggerService initialize(BaseEnvironment context) {
                            // The platform logger is wrapped in LoggerServiceImpl so that more
                            // loggers can be attached later through addLoggerService. The
                            // integration test logger reference relies on this concrete type.
                            return new LoggerServiceImpl(context.providePlatformSpecificImplementationsFactory().createLoggerService());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestLoggerService> integrationTestLoggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestLoggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestLoggerService>() {
                        @Override
                        public IntegrationTestLoggerService initialize(BaseEnvironment context) {
                            // The integration test logger writes to the integration test
                            // repository. Resolving this reference therefore also creates the
                            // repository and its Pocketbase connection setup.
                            IntegrationTestLoggerServiceImpl integrationTestLoggerService = new IntegrationTestLoggerServiceImpl(
                                    context.provideIntegrationTestRepository(),
                                    context.provideDeviceTimeDateProvider(),
                                    context.provideDateFormatter(),
                                    context.provideTimerFactory(),
                                    getExcludeLogsFilters(context.provideApplicationPreferences())
                            );

                            ((LoggerServiceImpl) context.provideLoggerService()).addLoggerService(integrationTestLoggerService);

                            return integrationTestLoggerService;
                        }

                        // Excludes the "Ktor" logs that mention the configured Pocketbase URL.
                        private SCRATCHObservable<List<Filter<String>>> getExcludeLogsFilters(ApplicationPreferences applicationPreferences) {
                            // The filter list is derived from an observable, so changing the
                            // Pocketbase URL preference replaces the filters without rebuilding
                            // the logger service.
                            return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL)
                                    .map(url -> {
                                        // A blank URL yields an empty filter list, so no log is
                                        // dropped. Building the filter anyway would be harmful,
                                        // since String.contains("") is true for every string and
                                        // all "Ktor" lines would vanish.
                                        if (StringUtils.isBlank(url)) {
                                            return TiCollectionsUtils.<Filter<String>>listOf();
                                        }

                                        // A filter that returns true excludes the line. With the
                                        // URL set to "pb-host", "Ktor GET pb-host/records" is
                                        // dropped, "Ktor GET other-host" is kept, and "GET
                                        // pb-host" is kept because it does not start with "Ktor".
                                        // Both conditions must hold.
                                        return TiCollectionsUtils.<Filter<String>>listOf(
                                                (Filter<String>) (log -> log.startsWith("Ktor") && log.contains(url))
                                        );
                                    });
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestSupportedService> integrationTestSupportedService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestSupportedService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestSupportedService>() {
                        @Override
                        public IntegrationTestSupportedService initialize(BaseEnvironment context) {
                            // The platform is read from the static
                            // CorePlatform.getCurrentPlatform() at creation. Environment name and
                            // language are taken from the admin panel and locale services.
                            return new IntegrationTestSupportedServiceImpl(
                                    context.provideSessionConfigurationWithPendingState(),
                                    CorePlatform.getCurrentPlatform(),
                                    context.providePlatformSpecificImplementationsFactory().getMobilePlatform(),
                                    context.provideAdminPanelService().currentEnvironmentName(),
                                    context.provideLocaleService().language()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DebuggerService> debuggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, DebuggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebuggerService>() {
                        @Override
                        public DebuggerService initialize(BaseEnvironment context) {
                            // Creation is delegated to the platform-specific service factory on
                            // first access.
                            return context.platformSpecificServiceFactory.provideDebuggerService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableAccessibilityService> accessibilityService =
            new LazyInitReferenceWithContext<BaseEnvironment, DeserializableAccessibilityService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableAccessibilityService>() {
                        @Override
                        public DeserializableAccessibilityService initialize(BaseEnvironment context) {
                            // This is the only initializer that ignores the context; the service
                            // has no dependencies.
                            return new DeserializableAccessibilityService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MultiFactorService> multiFactorService =
            new LazyInitReferenceWithContext<BaseEnvironment, MultiFactorService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MultiFactorService>() {
                        @Override
                        public MultiFactorService initialize(BaseEnvironment context) {
                            // The connectors come from the global CoreScope.get(), not from
                            // context.provideFonseCoreScope() as the repository does. Both
                            // connector classes must be registered in that scope before this
                            // reference is first resolved.
                            return new FonseMultiFactorService(
                                    new BaseEnvironmentSerializableStandIns$MultiFactorServiceSSI(),
                                    CoreScope.get().get(MultiFactorAuthenticationConnector.class),
                                    CoreScope.get().get(MultiFactorTokenConnector.class),
                                    context.provideApplicationPreferences()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, OAuthService> oauthService =
            new LazyInitReferenceWithContext<BaseEnvironment, OAuthService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OAuthService>() {
                        @Override
                        public OAuthService initialize(BaseEnvironment context) {
                            return context.platformSpecificServiceFactory.provideOAuthService();
                        }
                    }
            );

    /**
     * This reference is separate from accessibilityService above. This one holds the platform
     * accessibility service; the other holds a DeserializableAccessibilityService built here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AccessibilityService> accessibilityServiceForDeserializableProxy =
            new LazyInitReferenceWithContext<BaseEnvironment, AccessibilityService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AccessibilityService>() {
                        @Override
                        public AccessibilityService initialize(BaseEnvironment context) {
                            return context.platformSpecificServiceFactory.provideAccessibilityService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager> parentalControlUnlockTimeoutManager =
            new LazyInitReferenceWithContext<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager>() {
                        @Override
                        public ParentalControlLockAfterPlaybackInactivityManager initialize(BaseEnvironment context) {
                            // The timeout is read once with getInt when the manager is created,
                            // unlike the observable preferences used elsewhere in this class.
                            // Changing
                            // PARENTAL_CONTROL_LOCK_AFTER_PLAYBACK_INACTIVITY_TIMEOUT_DELAY_IN_MS
                            // afterwards does not reach an existing manager. The key name gives
                            // the value in milliseconds.
                            return new ParentalControlLockAfterPlaybackInactivityManager(
                                    context.provideMediaPlayer().media(),
                                    context.provideMobileApplicationStateService().onApplicationStateChanged(),
                                    context.provideParentalControlService(),
                                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.PARENTAL_CONTROL_LOCK_AFTER_PLAYBACK_INACTIVITY_TIMEOUT_DELAY_IN_MS)
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager> integrationTestsPrefKeyRollbackManager =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager>() {
                        @Override
                        public IntegrationTestsPrefKeyRollbackManager initialize(BaseEnvironment context) {
                            // This manager works on the integration test override preferences.
                            // memoryPrefKeyRollbackManager below works on the memory override
                            // preferences instead, so the two roll back different stores.
                            return new IntegrationTestsPrefKeyRollbackManagerImpl(context.provideIntegrationTestOverridePreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MemoryPrefKeyRollbackManager> memoryPrefKeyRollbackManager =
            new LazyInitReferenceWithContext<BaseEnvironment, MemoryPrefKeyRollbackManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MemoryPrefKeyRollbackManager>() {
                        @Override
                        public MemoryPrefKeyRollbackManager initialize(BaseEnvironment context) {
                            return new MemoryPrefKeyRollbackManagerImpl(context.provideMemoryOverridePreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, FixturesFactory> fixturesFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, FixturesFactory>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FixturesFactory>() {
                        @Override
                        public FixturesFactory initialize(BaseEnvironment context) {
                            // Arguments are positional and must follow the FixturesFactory
                            // constructor order exactly; many share types with their neighbours,
                            // so a swap may still compile. Creating this factory resolves every
                            // listed dependency at once.
                            return new FixturesFactory(
                                    context.provideApplicationPreferences(),
                                    context.provideIntegrationTestOverridePreferences(),
                                    context.provideAdminPanelService().currentEnvironmentName(),
                                    context.provideAnalyticsService(),
                                    context.provideDeviceEnrollmentService(),
                                    context.provideDateProvider(),
                                    context.provideDownloadAssetService(),
                                    context.provideDownloadAssetObservableFactory(),
                                    context.provideEpgChannelService(),
                                    context.provideEpgIntegrationTestService(),
                                    context.provideIntegrationTestComponentRegistrations(),
                                    context.provideLocalEpgChannelsCache(),
                                    context.provideMetaUserInterfaceService(),
                                    context.provideNavigationService(),
                                    context.providePlatformSpecificImplementationsFactory(),
                                    context.providePlaybackAvailabilityService(),
                                    context.providePvrService(),
                                    context.provideReceiversService(),
                                    context.provideTimerFactory(),
                                    context.provideUhdAvailabilityService(),
                                    context.provideSearchOperationFactory(),
                                    context.provideSessionConfiguration(),
                                    context.provideSessionConfigurationWithPendingState(),
                                    context.provideMasterTvService(),
                                    context.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase(),
                                    context.provideMockRepository(),
                                    context.provideContinueEnjoyingRepository(),
                                    context.provideVodProviderIndexingDataOperationFactory(),
                                    context.provideVodProvidersService(),
                                    context.provideMediaPlayer(),
                                    context.provideTiteStreamingSessionStoreFactory(),
                                    context.provideNetworkStateService(),
                                    context.provideDownloadAndGoDispatchSerialQueue(),
                                    context.provideDownloadAssetCheckOutStorage(),
                                    context.provideDownloadQualitySettings(),
                                    context.provideAlarmClock(),
                                    context.provideDeviceTimeClock(),
                                    context.provideAuthenticationService(),
                                    context.provideLocalPlaybackBookmarkService(),
                                    context.provideLocationService(),
                                    context.provideMemoryService(),
                                    context.provideCastManager(),
                                    context.provideToaster(),
                                    context.provideCmsPanelFilterRepository(),
                                    context.provideCmsPanelLanguageFilterRepository(),
                                    context.provideAccessibilityHelper(),
                                    context.provideDownloadOperationService(),
                                    context.provideFavoritesService(),
                                    context.provideIntegrationTestsPrefKeyRollbackManager(),
                                    context.provideEpgChannelService(),
                                    context.provideAudioSessionManager(),
                                    context.provideDownloadAssetsStorageManager(),
                                    context.provideMetaBitmapFactory(),
                                    context.provideIntegrationTestImageService(),
                                    context.provideIntegrationTestRepository(),
                                    context.providePageService(),
                                    context.provideUuidFactory(),
                                    context.provideCmsConnector(),
                                    context.provideApplicationPreferencesTokenResolver(),
                                    context.provideVisibilityExpressionEvaluator(),
                                    context.provideParentalControlService(),
                                    context.providePlayableService(),
                                    context.provideAuthenticationParameters(),
                                    context.provideControllerFactory().newDiagnosticController(),
                                    context.provideCardDecoratorFactory(),
                                    context.provideOptionsCardViewModelControllerFactory(),
                                    context.provideMutableRegisteredCardDecorators(),
                                    context.provideCardService(),
                                    context.provideTransactionServiceProvider(),
                                    context.provideOperationQueue(),
                                    context.provideDispatchQueue(),
                                    context.provideUniversalAssetStringFormatter(),
                                    context.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                                    context.provideFixturesConnector(),
                                    context.provideUniversalVodSeriesAssetsService(),
                                    (IntegrationTestControllerFactory) context.provideControllerFactory(),
                                    context.providePpvService(),
                                    context.provideScreensaverManager(),
                                    context.provideInactivityService(),
                                    context.provideAutotuneConfigurationRepository(),
                                    context.providePlaybackNativeDrmHeaderProviderFactory(),
                                    context.provideNextPlayableService(),
                                    context.provideCampaignTargetedCustomerMessagingUseCase(),
                                    context.provideEasMonitoringManager(),
                                    context.provideArtworkService(),
                                    context.provideCrashlyticsAdapter(),
                                    context.provideOnScreenPurchaseRepository(),
                                    (IntegrationTestOnScreenPurchaseControllerViewModelFactory) context.provideOnScreenPurchaseControllerViewModelFactory(),
                                    context.provideChannelFiltersService(),
                                    context.provideVodStoreFilterAvailability()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, ReCaptchaValidator> noReCaptchaValidator =
            new LazyInitReferenceWithContext<BaseEnvironment, ReCaptchaValidator>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReCaptchaValidator>() {
                        @Override
                        public ReCaptchaValidator initialize(BaseEnvironment context) {
                            // Every access path returns the shared NoReCaptchaValidator instance
                            // rather than a new validator.
                            return NoReCaptchaValidator.sharedInstance();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoStorageService> downloadAndGoStorageService =
            new LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoStorageService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAndGoStorageService>() {
                        @Override
                        public DownloadAndGoStorageService initialize(BaseEnvironment context) {
                            // Merging NPVR and VOD assets must happen before toCollection, so that
                            // the storage service receives one collection covering both kinds of
                            // download.
                            final SCRATCHObservable downloadAssetListObservable = context.provideDownloadAssetsObservable()
                                    .compose(DownloadAssetsTransformers.asMergedNpvrAndVod())
                                    .compose(DownloadAssetsTransformers.toCollection());

                            return new DownloadAndGoStorageServiceImpl(new BaseEnvironmentSerializableStandIns$DownloadAndGoStorageServiceSSI(),
                                    downloadAssetListObservable,
                                    context.provideDownloadAssetMetaInfoStorage(),
                                    context.provideDownloadAssetCheckOutStorage(),
                                    context.provideDownloadAndGoDispatchSerialQueue());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MetaBitmapFactory> metaBitmapFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, MetaBitmapFactory>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaBitmapFactory>() {
                        @Override
                        public MetaBitmapFactory initialize(BaseEnvironment context) {
                            // This reads the platformSpecificImplementationsFactory field directly
                            // instead of calling providePlatformSpecificImplementationsFactory(),
                            // unlike most initializers here.
                            return context.platformSpecificImplementationsFactory.provideBitmapFactory();
                        }
                    }
            );
}
