package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporter;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporterImpl;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporter;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporterImpl;
import ca.evtara.fiberemote.core.analytics.impl.FonseAnalyticsContextProvider;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthenticationConnectorFactoryImpl;
import ca.evtara.fiberemote.core.authentication.impl.AuthenticationPromptManagerImpl;
import ca.evtara.fiberemote.core.authentication.impl.NetworkStateServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadOperationServiceImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.impl.IntegrationTestMetaUserInterfaceServiceImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.impl.NoMetaUserInterfaceService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.initialization.impl.ApplicationInitializationServiceImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.locale.LocaleServiceImpl;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.navigation.impl.InitialNavigationSectionObservable;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.impl.NotificationAuthorizationServiceImpl;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationStoreImpl;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.onboarding.impl.InPreferencesOnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.onboarding.impl.OnBoardingManagerImpl;
import ca.evtara.fiberemote.core.pairing.PairingService;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.header.impl.PlaybackNativeDrmHeaderProviderFactoryImpl;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactory;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactoryImpl;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.setting.impl.NetworkPlaybackSettingsImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

/**
 * Lazily initialized references to core services, reporters and stores, each built from a
 * BaseEnvironment when first requested.
 */
final class BaseEnvironmentLazyInitReferences {
    /**
     * This lambda is passed to the same constructor as the anonymous Initializer classes below and
     * behaves the same way.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ActiveViewObserver> activeViewObserver =
            new LazyInitReferenceWithContext<BaseEnvironment, ActiveViewObserver>((BaseEnvironment mockContext) -> mockContext.providePlatformSpecificImplementationsFactory().provideActiveViewObserver());
    final LazyInitReferenceWithContext<BaseEnvironment, IndexingService> indexingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IndexingService>() {
                @Override
                public IndexingService initialize(BaseEnvironment mockContext) {
                    return mockContext.providePlatformSpecificImplementationsFactory().createIndexingService();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationFactory> localNotificationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationFactory>() {
                @Override
                public LocalNotificationFactory initialize(BaseEnvironment context) {
                    // A new BaseEnvironmentSerializableStandIns$LocalNotificationFactorySSI is
                    // created on each initialization. The preferences and date formatter are taken
                    // from the environment at first request.
                    return new LocalNotificationFactory(
                            new BaseEnvironmentSerializableStandIns$LocalNotificationFactorySSI(),
                            context.provideApplicationPreferences(),
                            context.provideDateFormatter()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationStore> localNotificationStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationStore>() {
                @Override
                public LocalNotificationStore initialize(BaseEnvironment context) {
                    return new LocalNotificationStoreImpl(
                            context.provideApplicationPreferences()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocaleService> localeService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocaleService>() {
                @Override
                public LocaleService initialize(BaseEnvironment context) {
                    // Needs nothing from the environment; the context argument is ignored.
                    return new LocaleServiceImpl();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocationService> locationService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocationService>() {
                @Override
                public LocationService initialize(BaseEnvironment context) {
                    return context.createLocationService();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AuthenticationConnectorFactory> authenticationConnectorFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthenticationConnectorFactory>() {
                @Override
                public AuthenticationConnectorFactory initialize(BaseEnvironment context) {
                    // isUsingServerBootstrapConfig() and the ssoToken field are read once, when
                    // the factory is first built. Later changes to either are not seen by this
                    // instance. The arguments are positional, so their order must match the
                    // constructor's parameters exactly.
                    return new AuthenticationConnectorFactoryImpl(
                            context.applicationPreferences,
                            context.provideNetworkStateService(),
                            context.provideLocationProvider(),
                            context.getSuccessfulDeviceEnrollment(),
                            context.provideBootstrapConfigurationService().isUsingServerBootstrapConfig(),
                            context.provideAuthnzAuthenticationFactory(),
                            context.provideNetworkInfo(),
                            context.provideAuthenticationParameters(),
                            context.provideForegroundAndBackgroundInteractiveTimerFactory(),
                            context.provideMobileApplicationStateService().onApplicationStateChanged(),
                            context.provideDispatchQueue(),
                            context.ssoToken,
                            context.providePlatformSpecificImplementationsFactory(),
                            context.provideDeviceTimeDateProvider(),
                            context.provideAuthnzV3V4Connector(),
                            context.provideToaster(),
                            context.provideAuthnzV5ConnectorService(),
                            context.provideCrashlyticsAdapter(),
                            context.provideOAuthService(),
                            context.provideMultiFactorService());
                }
            });
    /**
     * This always yields an IntegrationTestMetaUserInterfaceServiceImpl. It wraps either the
     * platform's own service or NoMetaUserInterfaceService, together with a new
     * BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI and the application
     * preferences.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MetaUserInterfaceService> metaUserInterfaceService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaUserInterfaceService>() {
                @Override
                public MetaUserInterfaceService initialize(BaseEnvironment mockContext) {
                    BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI backingService = new BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI();

                    MetaUserInterfaceService metaUserInterfaceService = mockContext.providePlatformSpecificServiceFactory().createMetaUserInterfaceService();
                    // The platform factory may return null here. The shared
                    // NoMetaUserInterfaceService then takes its place, so the wrapper below never
                    // receives a null delegate.
                    if (metaUserInterfaceService == null) {
                        metaUserInterfaceService = NoMetaUserInterfaceService.sharedInstance();
                    }

                    return new IntegrationTestMetaUserInterfaceServiceImpl(
                            backingService,
                            metaUserInterfaceService,
                            mockContext.provideApplicationPreferences()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, MobileApplicationStateService> mobileApplicationStateService =
            new LazyInitReferenceWithContext<BaseEnvironment, MobileApplicationStateService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileApplicationStateService>() {
                @Override
                public MobileApplicationStateService initialize(BaseEnvironment mockContext) {
                    return mockContext.providePlatformSpecificImplementationsFactory().getMobileApplicationStateService();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, SoftwareInputService> softwareInputService =
            new LazyInitReferenceWithContext<BaseEnvironment, SoftwareInputService>((BaseEnvironment mockContext) -> mockContext.providePlatformSpecificImplementationsFactory().provideSoftwareInputService());

    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationInitializationService> applicationInitializationService =
            new LazyInitReferenceWithContext<BaseEnvironment, ApplicationInitializationService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationInitializationService>() {
                @Override
                public ApplicationInitializationService initialize(BaseEnvironment context) {
                    // This depends on the analytics service, so building this reference also
                    // requests that service from the environment.
                    return new ApplicationInitializationServiceImpl(context.provideAnalyticsService());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AuthenticationPromptManager> authenticationPromptManager =
            new LazyInitReferenceWithContext<BaseEnvironment, AuthenticationPromptManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthenticationPromptManager>() {
                @Override
                public AuthenticationPromptManager initialize(BaseEnvironment context) {
                    AuthenticationPromptManagerImpl promptManager = new AuthenticationPromptManagerImpl(
                            context.provideAuthenticationService(),
                            context.provideMobileApplicationStateService(),
                            context.provideSessionConfiguration(),
                            context.provideApplicationPreferences()
                    );
                    // The manager is started before it is handed out, so the first caller already
                    // gets a started instance. It therefore starts when this reference is first
                    // requested, not when the environment is created.
                    promptManager.start();
                    return promptManager;
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NavigationService> navigationService =
            new LazyInitReferenceWithContext<BaseEnvironment, NavigationService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NavigationService>() {
                @Override
                public NavigationService initialize(BaseEnvironment context) {
                    // The navigation service comes from the platform service factory, while the
                    // profiler comes from the platform implementations factory. These are two
                    // distinct factories on the environment.
                    return context.providePlatformSpecificServiceFactory().createNavigationService(
                            new BaseEnvironmentSerializableStandIns$NavigationServiceSSI(),
                            context.providePlatformSpecificImplementationsFactory().provideProfiler()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadOperationService> downloadOperationService =
            new LazyInitReferenceWithContext<BaseEnvironment, DownloadOperationService>((BaseEnvironment mockContext) -> {
                BaseEnvironmentSerializableStandIns$DownloadOperationServiceSSI backingService = new BaseEnvironmentSerializableStandIns$DownloadOperationServiceSSI();
                // Building the download service also builds the notification authorization
                // service, and through it the meta user interface service. Each call below runs at
                // first request, so the account id and every other input are taken at that moment.
                return new DownloadOperationServiceImpl(
                        backingService,
                        mockContext.provideDownloadAssetsStorageManager(),
                        mockContext.provideDiskStorage(),
                        mockContext.provideDownloadAssetQueueInfoObservable(),
                        mockContext.provideDownloadAssetsObservable(),
                        mockContext.provideMasterTvAccountId(),
                        mockContext.provideFileDescriptorFactory(),
                        mockContext.provideDownloadAssetMetaDataOperationFactory(),
                        mockContext.providePlatformSpecificImplementationsFactory().provideDownloadHelper(),
                        mockContext.provideCanAddToQueueCompositeStrategy(),
                        mockContext.provideApplicationPreferences(),
                        mockContext.provideDateProvider(),
                        mockContext.provideDownloadEventsReporter(),
                        mockContext.provideOperationQueue(),
                        mockContext.provideDownloadAndGoDispatchSerialQueue(),
                        mockContext.provideNotificationAuthorizationService());
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NetworkPlaybackSettings> networkPlaybackSettings =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkPlaybackSettings>() {
                @Override
                public NetworkPlaybackSettings initialize(BaseEnvironment context) {
                    // isUhdAllowedOnDevice() is evaluated once, at first request, and passed as a
                    // fixed boolean rather than an observable.
                    return new NetworkPlaybackSettingsImpl(
                            context.provideApplicationPreferences(),
                            context.provideAuthenticationService(),
                            context.provideUhdAvailabilityService().isUhdAllowedOnDevice(),
                            context.provideMaxBitrateStreamingQuality()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NetworkStateService> networkStateService =
            new LazyInitReferenceWithContext<BaseEnvironment, NetworkStateService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkStateService>() {
                @Override
                public NetworkStateService initialize(BaseEnvironment context) {

                    // The authentication network type is taken as an observable, so later network
                    // type changes reach the service without rebuilding it.
                    SCRATCHObservable<NetworkType> authenticationNetworkType = context.provideAuthenticationNetworkType().getAuthenticationNetworkType();

                    // The preference observables come in flag/value pairs: connectivity, network
                    // type and available networks. There is also one flag that forces the
                    // pending-only available network state. Each is read through
                    // INTEGRATION_TESTS_* preference keys.
                    SCRATCHObservable<Boolean> fakeNetworkConnectivity = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY);
                    // The value observables are raw SCRATCHObservable, so the element type they
                    // carry is not checked at compile time here.
                    SCRATCHObservable fakeNetworkConnectivityValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY_VALUE);
                    SCRATCHObservable<Boolean> fakeNetworkType = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE);
                    SCRATCHObservable fakeNetworkTypeValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE);
                    SCRATCHObservable<Boolean> fakeIsPendingOnlyAvailableNetworkEnabled = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FORCE_PENDING_AVAILABLE_NETWORK);
                    SCRATCHObservable<Boolean> fakeAvailableNetworks = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS);
                    SCRATCHObservable fakeAvailableNetworksValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS_VALUE);
                    // Several arguments share the type SCRATCHObservable<Boolean>, and the value
                    // observables are raw-typed. Swapping two of them still compiles, so keep this
                    // order identical to the constructor's parameters.
                    return new NetworkStateServiceImpl(new BaseEnvironmentSerializableStandIns$NetworkStateServiceSSI(),
                            authenticationNetworkType,
                            context.providePlatformSpecificServiceFactory().createConnectivityManager(),
                            context.provideAvailableNetworkOperationFactory(),
                            context.provideDispatchQueue(),
                            fakeNetworkConnectivity,
                            fakeNetworkConnectivityValue,
                            fakeNetworkType,
                            fakeNetworkTypeValue,
                            fakeIsPendingOnlyAvailableNetworkEnabled,
                            fakeAvailableNetworks,
                            fakeAvailableNetworksValue);
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AnalyticsContextProvider> analyticsContextProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AnalyticsContextProvider>() {
                @Override
                public AnalyticsContextProvider initialize(BaseEnvironment context) {
                    // Building this provider also builds the network state service if that does
                    // not exist yet, because availableInternalNetworks() is taken from it. The
                    // environment name goes through beautifyEnvironmentName. The flavor name is
                    // captured once, at first request.
                    return new FonseAnalyticsContextProvider(
                            EnvironmentUtils.beautifyEnvironmentName(context.getEnvironmentName()),
                            context.provideAuthenticationService(),
                            context.providePlatformSpecificImplementationsFactory(),
                            context.provideNetworkStateService().availableInternalNetworks(),
                            CoreFlavor.getCurrentFlavor().name());
                }
            });
    /**
     * This reference holds an observable rather than a section. Only the observable is built once;
     * the section itself is produced for whoever subscribes.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<NavigationSection>>> initialNavigationSection =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<NavigationSection>>>() {
                @Override
                public SCRATCHObservable<SCRATCHStateData<NavigationSection>> initialize(BaseEnvironment context) {
                    // isUpgrading() is read once, at first request, and passed as a fixed value.
                    // The available sections are turned into state data with asStateData() to
                    // match the declared SCRATCHStateData type. Building this also builds the
                    // network state service and pulls download-and-go availability.
                    return new InitialNavigationSectionObservable(
                            context.isUpgrading(),
                            context.provideApplicationPreferences(),
                            context.provideNavigationMenu().getAvailableNavigationSections().compose(SCRATCHTransformers.asStateData()),
                            context.provideNetworkStateService().hasConnectivity(),
                            context.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, InspectableNewRelicReporter> newRelicReporter =
            new LazyInitReferenceWithContext<BaseEnvironment, InspectableNewRelicReporter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableNewRelicReporter>() {
                @Override
                public InspectableNewRelicReporter initialize(BaseEnvironment context) {
                    // Wraps whatever reporter the platform factory creates in
                    // InspectableNewRelicReporterImpl.
                    return new InspectableNewRelicReporterImpl(
                            context.providePlatformSpecificImplementationsFactory().createNewRelicReporter());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, InspectableStatsReporter> statsReporter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableStatsReporter>() {
                @Override
                public InspectableStatsReporter initialize(BaseEnvironment context) {
                    // Needs nothing from the environment; the context argument is ignored.
                    return new InspectableStatsReporterImpl();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, NotificationAuthorizationService> notificationAuthorizationService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NotificationAuthorizationService>() {
                @Override
                public NotificationAuthorizationService initialize(BaseEnvironment context) {
                    // This needs the meta user interface service, so building this reference first
                    // builds that one if needed.
                    return new NotificationAuthorizationServiceImpl(
                            context.providePlatformSpecificImplementationsFactory().createNotificationAuthorizer(),
                            context.provideApplicationPreferences(),
                            context.provideMetaUserInterfaceService()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnBoardingManager> onBoardingManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnBoardingManager>() {
                @Override
                public OnBoardingManager initialize(BaseEnvironment mockContext) {
                    // CorePlatform.getCurrentPlatform() is read once, when the manager is first
                    // built.
                    return new OnBoardingManagerImpl(
                            mockContext.provideApplicationPreferences(),
                            mockContext.providePersonalizedRecommendationsSettingsService(),
                            mockContext.provideSessionConfigurationWithPendingState(),
                            mockContext.provideOnBoardingSeenStepsSerializer(),
                            CorePlatform.getCurrentPlatform()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnBoardingSeenStepsSerializer> onBoardingSeenStepsSerializer =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnBoardingSeenStepsSerializer>() {
                @Override
                public OnBoardingSeenStepsSerializer initialize(BaseEnvironment mockContext) {
                    return new InPreferencesOnBoardingSeenStepsSerializer(mockContext.provideApplicationPreferences());
                }
            });
    /**
     * Despite its name, this field is a lazy reference like the others, not an Initializer.
     * Callers read the PairingService from it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PairingService> pairingServiceInitializer =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PairingService>() {
                @Override
                public PairingService initialize(BaseEnvironment mockContext) {
                    return mockContext.providePlatformSpecificImplementationsFactory().createPairingService(
                            mockContext.provideAuthenticationService());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, PlayerAgentFactory> playerAgentFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayerAgentFactory>() {
                @Override
                public PlayerAgentFactory initialize(BaseEnvironment context) {
                    // The session configuration observable is widened with SCRATCHMappers.upCast()
                    // to fit the parameter type. The application name and version are fixed at
                    // first request.
                    return new PlayerAgentFactoryImpl(
                            context.getApplicationName(),
                            context.getVersion(),
                            context.providePlatformSpecificImplementationsFactory().getSupportedPlayers(),
                            context.provideSessionConfiguration().map(SCRATCHMappers.upCast())
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackNativeDrmHeaderProviderFactory> playbackNativeDrmHeaderProviderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackNativeDrmHeaderProviderFactory>() {
                @Override
                public PlaybackNativeDrmHeaderProviderFactory initialize(BaseEnvironment context) {
                    // createPlayerAgent() is called only once, here. Every header provider made by
                    // this factory therefore shares that single player agent. Building this
                    // reference also builds the player agent factory if it does not exist yet.
                    return new PlaybackNativeDrmHeaderProviderFactoryImpl(
                            context.getApiKey(),
                            context.getSuccessfulDeviceEnrollment(),
                            context.providePlayerAgentFactory().createPlayerAgent(),
                            context.provideAuthenticationService().currentAuthenticationSession()
                    );
                }
            });

}
