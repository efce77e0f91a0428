package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.MutableStringAdapterForSupportedPath;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.authentication.FonseHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.AuthnzHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.AuthnzV4HeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.MdsTokenAwarePrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.NScreenHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.PrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.PublicApiHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.debug.impl.DebugRepositoryImpl;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetCheckOutStorageImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.killswitch.impl.FakeKillSwitchService;
import ca.evtara.fiberemote.core.killswitch.impl.KillSwitchServiceImpl;
import ca.evtara.fiberemote.core.killswitch.impl.NoKillSwitchService;
import ca.evtara.fiberemote.core.killswitch.operation.BootstrapAlertsOperationFactory;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchConnector;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageSubscriptionConnector;
import ca.evtara.fiberemote.core.mobiletv.impl.CompanionWsV3MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingConnector;
import ca.evtara.fiberemote.core.notification.push.impl.DebugPushNotificationServiceImpl;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.notification.push.settings.impl.PushNotificationSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3BaseParentalControlConnector;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.ratemyapp.impl.RateMyAppServiceImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

/**
 * Holds the environment's lazily built objects. Each initializer receives the BaseEnvironment that
 * requests it, and several reach other objects through its provide methods, so building one can
 * trigger building others.
 */
final class BaseEnvironmentLazyInitReferences {

    final LazyInitReferenceWithContext<BaseEnvironment, HttpHeaderProvider> httpHeaderProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HttpHeaderProvider>() {
        @Override
        public HttpHeaderProvider initialize(BaseEnvironment environment) {
            String apiKey = environment.getApiKey();
            String version = environment.getVersion();
            ApplicationPreferences applicationPreferences = environment.provideApplicationPreferences();
            // This one flag is shared by every plugin, so it switches the application version
            // header on or off for all of them together.
            CoreBoolean shouldAddApplicationVersionInHttpHeader = BaseEnvironmentLazyInitReferences.booleanFor(environment,
                    FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS);
            // One player agent observable is created here and shared by all private plugins.
            SCRATCHObservable<String> playerAgentObservable = environment.providePlayerAgentFactory()
                    .createPlayerAgent();
            SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollmentObservable = environment.getSuccessfulDeviceEnrollment();
            // The same URL list is passed to all four private URL plugins.
            CoreString privateHeadersUrls = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_URLS_PRIVATE_HEADERS_LIST);
            // The PVR base URL is used by both the MDS token plugin and the RECORDINGS plugin.
            CoreString ultimatePvrServiceBaseUrlString = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
            // The settings base URL, together with "vodAssetRentals", scopes the VOD_RENTALS
            // plugin.
            CoreString remoteServiceBaseUrlString = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_BASEURL_SETTINGS_SERVICE_V3);
            // This one instance is given to the authentication service and to every private URL
            // plugin below, so they all share the same header source.
            FonseHttpHeaderProvider internalFonseHttpHeaderProvider = new FonseHttpHeaderProvider(
                    successfulDeviceEnrollmentObservable, environment.provideSessionConfiguration());
            // The authentication service also uses this provider for its headers
            environment.provideAuthenticationService().setAuthenticationHeaderProvider(internalFonseHttpHeaderProvider);
            // Private URL plugins receive the full enrollment state stream. Public plugins receive
            // only the successful enrollment observable.
            final SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> observableDeviceEnrollmentState = environment
                    .provideDeviceEnrollmentService()
                    .deviceEnrollment();
            // The plugins follow the rule stated on the last entry: it catches any remaining
            // requests, so more specific plugins must be listed before it and new ones added above
            // it. Public plugins match a base URL preference plus a fixed path, for example the
            // authnz base URL with "/v3/salt". The organizations and ad reporting plugins get a
            // fixed enrollment with an empty udid instead of the successful enrollment, and ad
            // reporting also sends an empty API key and version. The last plugin has a null path
            // adapter and an empty API key.
            return new NScreenHttpHeaderProvider(
                // public URLs headers
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/salt")),
                new AuthnzHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/session"),
                    environment.providePlatformSpecificImplementationsFactory()),
                new AuthnzV4HeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v4/session"),
                    environment.providePlatformSpecificImplementationsFactory(),
                    BaseEnvironmentLazyInitReferences.booleanFor(environment,
                        FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_UDID_SIGNATURE)),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    SCRATCHObservables.just(DeviceEnrollmentImpl.builder().udid("").build()),
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/organizations")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_STATS, "/v3/events")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_STATS, "/v3/feedback")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_VOICE, "/v1/search")),
                // ad reporting
                new PublicApiHeaderProviderPlugin("", "", shouldAddApplicationVersionInHttpHeader, SCRATCHObservables
                    .just(DeviceEnrollmentImpl.builder().udid("").build()),
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.AD_REPORTING_PATH, "")),
                // private URLs headers
                new MdsTokenAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, environment.provideNetworkQueue(),
                    ultimatePvrServiceBaseUrlString),

                new UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, ultimatePvrServiceBaseUrlString,
                    Feature.RECORDINGS, environment.provideDispatchQueue(), environment.provideNetworkQueue()),

                new UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, remoteServiceBaseUrlString,
                    Feature.VOD_RENTALS, environment.provideDispatchQueue(), environment.provideNetworkQueue(),
                    "vodAssetRentals"),

                new PrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider,
                    observableDeviceEnrollmentState, applicationPreferences, playerAgentObservable,
                    environment.provideNetworkQueue()),

                // lowest priority as will catch any remaining requests
                new PublicApiHeaderProviderPlugin("", version, shouldAddApplicationVersionInHttpHeader, SCRATCHObservables
                    .just(DeviceEnrollmentImpl.builder().udid("").build()), null));
        }
    });
    /**
     * Builds on the platform's own core scope and adds shared services to that same object before
     * returning it. The mobile TV, parental control, debug push and bootstrap alert initializers
     * look up their connectors in this scope.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ItchScope> fonseCoreScope = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ItchScope>() {
        @Override
        public ItchScope initialize(BaseEnvironment environment) {
            ItchScope fonseCoreScopeForAllPlatform = environment.providePlatformSpecificImplementationsFactory().provideFonseCoreScope();

            fonseCoreScopeForAllPlatform.addSingleton(ItchPropertyResolver.class, environment.provideItchPropertyResolver());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHNetworkQueue.class, environment.provideNetworkQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHOperationQueue.class, environment.provideOperationQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHDispatchQueue.class, environment.provideDispatchQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpRequestFactory.class, environment.provideHttpRequestFactory());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpErrorMappingStrategy.class, environment.provideCoreScopeErrorMappingStrategy());
            // The mappers are registered through provider objects instead of ready instances,
            // unlike the queues and factories above.
            fonseCoreScopeForAllPlatform.addProvider(AuthnzSessionMapper.class, new AuthnzSessionMapperProvider());
            fonseCoreScopeForAllPlatform.addProvider(NSIIdMapper.class, new NSIIdMapperProvider());
            // The HTTP header provider is registered last, after the queues, request factory and
            // mappers.
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpHeaderProvider.class, environment.provideHttpHeaderProvider());
            return fonseCoreScopeForAllPlatform;
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, MobileTvPackageOperationFactory> mobileTvPackageOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileTvPackageOperationFactory>() {
        @Override
        public MobileTvPackageOperationFactory initialize(BaseEnvironment environment) {
            // The connector comes from the core scope. The device type comes from the platform
            // factory.
            return new CompanionWsV3MobileTvPackageOperationFactory(
                new BaseEnvironmentSerializableStandIns$MobileTvPackageOperationFactorySSI(),
                environment.provideFonseCoreScope().get(MobileTvPackageSubscriptionConnector.class),
                environment.providePlatformSpecificImplementationsFactory().getDeviceType()
            );
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlOperationFactory> parentalControlOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlOperationFactory>() {
        @Override
        public ParentalControlOperationFactory initialize(BaseEnvironment environment) {
            // Parental control needs both the authnz connector and the connector from the core
            // scope.
            CompanionWsV3ParentalControlOperationFactory companionWsV3ParentalControlOperationFactory = new CompanionWsV3ParentalControlOperationFactory(environment.provideAuthnzV3V4Connector(),
                environment.provideFonseCoreScope().get(CompanionWsV3BaseParentalControlConnector.class));
            // The factory is completed against the settings service v3 base URL, the same key used
            // for the VOD rentals header plugin.
            return environment.initializeHttpOperationFactory(companionWsV3ParentalControlOperationFactory, FonseApplicationPreferenceKeys.WS_BASEURL_SETTINGS_SERVICE_V3);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, DebugRepository> debugRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugRepository>() {
        @Override
        public DebugRepository initialize(BaseEnvironment environment) {
            // The environment comes from EnvironmentFactory.currentEnvironment at the moment of
            // first use, not from the environment passed in.
            return new DebugRepositoryImpl(environment.provideAdminPanelService(), EnvironmentFactory.currentEnvironment);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, DebugPushNotificationService> debugPushNotificationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugPushNotificationService>() {
        @Override
        public DebugPushNotificationService initialize(BaseEnvironment environment) {
            // The messaging connector comes from the core scope, so requesting this service first
            // builds that scope.
            return new DebugPushNotificationServiceImpl(
                new BaseEnvironmentSerializableStandIns$DebugPushNotificationServiceSSI(),
                environment.provideFonseCoreScope().get(FirebaseCloudMessagingConnector.class),
                environment.provideFirebaseAdapter());
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, BootstrapAlertsOperationFactory> bootstrapAlertsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BootstrapAlertsOperationFactory>() {
        @Override
        public BootstrapAlertsOperationFactory initialize(BaseEnvironment environment) {
            // Alerts are requested with the application name, the version and the current build
            // flavor.
            return new BootstrapAlertsOperationFactory(
                environment.getApplicationName(),
                environment.getVersion(),
                environment.provideFonseCoreScope().get(KillSwitchConnector.class),
                CoreFlavor.getCurrentFlavor());
        }
    });
    /**
     * MOBILE and TV choose between the real and the fake service based on a preference. WEB always
     * gets a service that does nothing. Any other platform value throws.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, KillSwitchService> killSwitchService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KillSwitchService>() {
        @Override
        public KillSwitchService initialize(BaseEnvironment environment) {
            CorePlatform currentPlatform = CorePlatform.getCurrentPlatform();
            switch (currentPlatform) {
                case MOBILE:
                case TV:
                    // The mode is read once, when this initializer runs. The value stored under
                    // this key must be a FakeKillSwitchService.Mode, or the cast fails.
                    FakeKillSwitchService.Mode currentMode = (FakeKillSwitchService.Mode) environment.provideApplicationPreferences()
                        .getChoice(FonseApplicationPreferenceKeys.KILLSWITCH_FAKE_SERVICE_MODE);
                    // Only DISABLED selects the real service. Every other mode selects the fake
                    // one.
                    if (currentMode == FakeKillSwitchService.Mode.DISABLED) {
                        return getKillSwitchService(environment);
                    } else {
                        return getFakeKillSwitchService(environment);
                    }
                case WEB:
                    return getKillSwitchServiceForWeb();
                default:
                    throw new UnexpectedEnumValueException(currentPlatform);
            }
        }

        private KillSwitchService getFakeKillSwitchService(BaseEnvironment environment) {
            // The fake service observes the same mode preference, so it sees mode changes made
            // after it is created.
            return new FakeKillSwitchService(environment.provideApplicationPreferences()
                .observableValue(FonseApplicationPreferenceKeys.KILLSWITCH_FAKE_SERVICE_MODE), getFibeTvStoreUrl(environment));
        }

        // Selects the store URL preference for the current mobile platform. NOT_MOBILE gets a
        // fixed empty string, and an unknown platform value throws.
        private CoreString getFibeTvStoreUrl(BaseEnvironment environment) {
            MobilePlatform mobilePlatform = environment.platformSpecificImplementationsFactory.getMobilePlatform();
            switch (mobilePlatform) {
                case ANDROID:
                    return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.FIBE_TV_ANDROID_STORE_URL);
                case IOS:
                    return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.FIBE_TV_IOS_STORE_URL);
                case NOT_MOBILE:
                    return new MutableStringAdapterFromString("");
                default:
                    throw new UnexpectedEnumValueException(mobilePlatform);
            }
        }

        private KillSwitchService getKillSwitchService(BaseEnvironment environment) {
            // The preference holds whole seconds. For example, 3600 gives a one-hour background
            // refresh interval.
            ConfigurationValue<SCRATCHDuration> killSwitchServiceBackgroundRefreshInterval =
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.KILLSWITCH_REFRESH_TASK_INTERVAL_SECONDS,
                            environment.provideApplicationPreferences());
            // Failed refreshes are retried only on server errors, after the default delay.
            // Refreshes also depend on the environment's allow-network-operation flag.
            KillSwitchObservableWithBackgroundRefresh killSwitchObservableWithBackgroundRefresh =
                    new KillSwitchObservableWithBackgroundRefresh(
                    SCRATCHObservables.just(SCRATCHStateData.<SCRATCHNoContent>createSuccess(SCRATCHNoContent.sharedInstance())),
                    environment.provideAlarmClock(),
                    environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    environment.provideDispatchQueue(),
                    environment.provideDateProvider(),
                    environment.provideAllowNetworkOperation(),
                    killSwitchServiceBackgroundRefreshInterval,
                    environment.provideBootstrapAlertsOperationFactory(),
                    environment.provideApplicationPreferences(),
                    SCRATCHConfiguration.createNewJsonParser(),
                    environment.provideDateFormatter(),
                    environment.providePlatformSpecificImplementationsFactory().provideProfiler());
            return new KillSwitchServiceImpl(killSwitchObservableWithBackgroundRefresh);
        }

        private KillSwitchService getKillSwitchServiceForWeb() {
            return new NoKillSwitchService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PushNotificationSettingsRepository> pushNotificationSettingsRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PushNotificationSettingsRepository>() {
        @Override
        public PushNotificationSettingsRepository initialize(BaseEnvironment environment) {
            // The repository follows application state changes through the mobile application
            // state service.
            return new PushNotificationSettingsRepositoryImpl(
                environment.provideApplicationPreferences(),
                environment.provideNotificationAuthorizationService(),
                environment.provideMobileApplicationStateService().onApplicationStateChanged()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RateMyAppService> rateMyAppService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RateMyAppService>() {
        @Override
        public RateMyAppService initialize(BaseEnvironment environment) {
            // The service follows the current navigation section and the session configuration,
            // including its pending state.
            return new RateMyAppServiceImpl(
                environment.provideApplicationPreferences(),
                environment.provideSessionConfigurationWithPendingState(),
                environment.provideRetailDemoConfigurationHelper(),
                environment.provideNavigationService().currentNavigationSection()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetCheckOutStorage> downloadAssetCheckOutStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetCheckOutStorage>() {
        @Override
        public DownloadAssetCheckOutStorage initialize(BaseEnvironment environment) {
            // The preference holds seconds since the last token refresh. For example, 86400 means
            // one day.
            CoreInt shouldRefreshTokenSinceLastRefreshSeconds = BaseEnvironmentLazyInitReferences.integerFor(environment,
                    FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SHOULD_REFRESH_TOKEN_BEFORE_RENEWING_LICENSE_SINCE_LAST_REFRESH_IN_SECONDS);
            BaseEnvironmentSerializableStandIns$DownloadAssetCheckOutStorageSSI downloadAssetCheckOutStorageSerializableStandIn = new BaseEnvironmentSerializableStandIns$DownloadAssetCheckOutStorageSSI();
            return new DownloadAssetCheckOutStorageImpl(
                downloadAssetCheckOutStorageSerializableStandIn,
                environment.provideDiskStorage(),
                environment.provideFileDescriptorFactory(),
                environment.provideOperationQueue(),
                environment.provideDispatchQueue(),
                environment.provideDownloadAssetsStorageManager(),
                environment.provideDateProvider(),
                shouldRefreshTokenSinceLastRefreshSeconds);
        }
    });

}
