package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.BucketArtworkResizeStrategy;
import ca.evtara.fiberemote.core.artwork.FonseArtworkService;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.audio.AudioSurroundServiceImpl;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.fake.impl.FakeTvAccount;
import ca.evtara.fiberemote.core.authentication.impl.login.PasswordEncryptionUseCaseImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactory;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactoryImpl;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.clock.impl.SerializableClockImpl;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.dialChannel.impl.DialChannelUseCaseImpl;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.epg.decorator.impl.EpgControllerDetailDecoratorFactory;
import ca.evtara.fiberemote.core.fonse.impl.ControllerFactoryImpl;
import ca.evtara.fiberemote.core.fonse.impl.IntegrationTestControllerFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzSessionParametersHelper;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4ConnectorImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.AuthnzV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.playback.service.DeviceRegistrationService;
import ca.evtara.fiberemote.core.playback.service.impl.DeviceRegistrationServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSettingHelperImpl;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.CampaignTargetedCustomerMessagingObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl.FakeMessagingV1ConnectorImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl.MessagingConnectorsWrapper;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.CampaignTargetedCustomerMessageObservableWrapperImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.CampaignTargetedCustomerMessagingUseCaseImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.date.impl.DateFormatterAccessibleImpl;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

/*
 * Lazily initialized service references that the base environment hands out.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Each field builds its service from the BaseEnvironment passed in when the reference is read,
     * not from a stored environment.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationSettingsHelper> accessibilityHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationSettingsHelper>() {
        @Override
        public ApplicationSettingsHelper initialize(BaseEnvironment environment) {
            return new ApplicationSettingHelperImpl(environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AdminPanelService> adminPanelService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AdminPanelService>() {
        @Override
        public AdminPanelService initialize(BaseEnvironment environment) {
            // The admin panel service comes from the platform-specific service factory; this
            // reference adds no setup of its own.
            return environment.providePlatformSpecificServiceFactory().createAdminPanelService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHApplicationState> applicationState = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHApplicationState>() {
        @Override
        public SCRATCHApplicationState initialize(BaseEnvironment environment) {
            // Application state is supplied by the platform implementations factory unchanged.
            return environment.providePlatformSpecificImplementationsFactory().provideApplicationState();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ArtworkService> artworkService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ArtworkService>() {
        @Override
        public ArtworkService initialize(BaseEnvironment environment) {

            FonseArtworkService fonseArtworkService = new FonseArtworkService(
                    new BaseEnvironmentSerializableStandIns.ArtworkServiceSSI(),
                    stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_ARTWORK_SERVICE_V3),
                    BucketArtworkResizeStrategy.sharedInstance(),
                    environment.provideIsSafeForWorkModeEnabled());

            // The service is started before it is handed out, so every caller receives an already
            // started instance.
            fonseArtworkService.start();
            return fonseArtworkService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AudioSurroundService> audioSurroundService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AudioSurroundService>() {
        @Override
        public AudioSurroundService initialize(BaseEnvironment environment) {
            // The device name comes from the PlatformSpecificImplementations singleton, not from
            // the environment's platform factory.
            return new AudioSurroundServiceImpl(new BaseEnvironmentSerializableStandIns.AudioSurroundServiceSSI(),
                    environment.provideApplicationPreferences(),
                    environment.provideSessionConfiguration(),
                    PlatformSpecificImplementations.getInstance().getDeviceName());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetCardArtworkManagerFactory> assetCardArtworkManagerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetCardArtworkManagerFactory>() {
        @Override
        public AssetCardArtworkManagerFactory initialize(BaseEnvironment environment) {
            // This factory takes no environment input.
            return new AssetCardArtworkManagerFactoryImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzV3V4Connector> authnzV3V4Connector = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzV3V4Connector>() {
        @Override
        public AuthnzV3V4Connector initialize(BaseEnvironment environment) {
            // Both connectors are looked up through CoreScope when this reference is first built,
            // so they must already be registered by then.
            return new AuthnzV3V4ConnectorImpl(
                    CoreScope.get().get(AuthnzV3Connector.class),
                    CoreScope.get().get(AuthnzV4Connector.class),
                    booleanFor(environment, FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_V4)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzV5ConnectorService> authnzV5ConnectorService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzV5ConnectorService>() {
        @Override
        public AuthnzV5ConnectorService initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideAuthnzV5ConnectorService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzSessionParametersHelper> authnzSessionParametersHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzSessionParametersHelper>() {
        @Override
        public AuthnzSessionParametersHelper initialize(BaseEnvironment environment) {
            // The helper combines application preferences with the platform's device info.
            return new AuthnzSessionParametersHelper(
                    environment.provideApplicationPreferences(),
                    environment.providePlatformSpecificImplementationsFactory().getDeviceInfo()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BellRetailDemoConfigurationHelper> retailDemoConfigurationHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BellRetailDemoConfigurationHelper>() {
        @Override
        public BellRetailDemoConfigurationHelper initialize(BaseEnvironment environment) {
            BellRetailDemoConfigurationHelper configurationHelper = environment
                    .providePlatformSpecificImplementationsFactory()
                    .provideRetailDemoConfigurationHelper();
            // The platform factory may return null, so a None shared instance is substituted and
            // this reference never yields null.
            return configurationHelper == null ? BellRetailDemoConfigurationHelper.None.sharedInstance() : configurationHelper;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CardLogoInfoManagerFactory> cardLogoInfoManagerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardLogoInfoManagerFactory>() {
        @Override
        public CardLogoInfoManagerFactory initialize(BaseEnvironment environment) {
            return new CardLogoInfoManagerFactoryImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DialChannelUseCase> dialChannelUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DialChannelUseCase>() {
        @Override
        public DialChannelUseCase initialize(BaseEnvironment environment) {
            // Every collaborator is pulled from the environment at first access, so each one must
            // be obtainable by then.
            return new DialChannelUseCaseImpl(
                    environment.provideMediaPlayer(),
                    environment.provideEpgChannelService(),
                    environment.providePlaybackAvailabilityService(),
                    environment.provideTimerFactory(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.REMOTE_CONTROL_CHANNEL_DIALING)),
                    environment.provideApplicationPreferences(),
                    environment.provideEpgService(),
                    environment.providePlaybackOngoingActionManager()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MessagingV1Connector> messagingConnector =
            new LazyInitReferenceWithContext<>(environment -> {
                FakeMessagingV1ConnectorImpl fakeMessagingConnector = new FakeMessagingV1ConnectorImpl(environment.provideApplicationPreferences());
                // The real connector is looked up through the environment's Fonse core scope,
                // unlike the CoreScope.get() lookups used for the Authnz connectors.
                MessagingV1Connector realMessagingConnector = environment.provideFonseCoreScope().get(MessagingV1Connector.class);

                // The wrapper receives both connectors plus the live
                // FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED observable, rather than a value read
                // once.
                return new MessagingConnectorsWrapper(realMessagingConnector, fakeMessagingConnector, environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED));
            });

    final LazyInitReferenceWithContext<BaseEnvironment, TargetedCustomerMessagingUseCase> campaignTargetedCustomerMessagingUseCase =
            new LazyInitReferenceWithContext<>(environment -> {
                final SCRATCHObservable<Boolean> canDisplayTargetedCustomerMessagingObservable = provideCanDisplayTargetedCustomerMessaging(environment);
                // The preference holds a number of seconds; for example, a stored 300 yields a
                // five-minute refresh interval.
                final ConfigurationValue<SCRATCHDuration> refreshIntervalInSeconds = DurationConfigurationFromApplicationPreferences.inSeconds(
                        FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGING_REFRESH_INTERVAL_IN_SECONDS, environment.provideApplicationPreferences());

                final SCRATCHObservable fakeTargetedCustomerMessagingFlagObservable = environment.provideApplicationPreferences().observableValue(
                        FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED);

                // The mapping calls getActiveTvAccount() on every emitted account info, so each
                // emission must carry an active TV account.
                final SCRATCHObservable masterTvAccountObservable = environment.provideAuthenticationService().currentActiveTvAccountInfo()
                        .map(tvAccountInfo -> tvAccountInfo.getActiveTvAccount().getMasterTvAccount());

                // When fake messaging is enabled, a fake TV account replaces the active master account
                SCRATCHObservable validMasterTvAccountObservable =
                        fakeTargetedCustomerMessagingFlagObservable.switchMap((SCRATCHFunction<Boolean, SCRATCHObservable>) booleanValue -> {
                            // The flag is unboxed here, so the preference observable must emit
                            // non-null values.
                            if (booleanValue) {
                                return SCRATCHObservables.just(new FakeTvAccount());
                            } else {
                                return masterTvAccountObservable;
                            }
                        });

                // The same account stream feeds both the background refresher, wrapped as state
                // data, and the use case in its raw form.
                final CampaignTargetedCustomerMessagingObservableWithRefreshInBackground campaignTargetedCustomerMessagingObservable =
                        new CampaignTargetedCustomerMessagingObservableWithRefreshInBackground(
                                validMasterTvAccountObservable.compose(SCRATCHTransformers.asStateData()),
                                environment.provideAlarmClock(),
                                environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                                environment.provideDispatchQueue(),
                                environment.provideDateProvider(),
                                environment.provideAllowNetworkOperation(),
                                environment.provideMessagingConnector(),
                                environment.providePlatformSpecificImplementationsFactory().provideProfiler(),
                                refreshIntervalInSeconds);

                return new CampaignTargetedCustomerMessagingUseCaseImpl(
                        validMasterTvAccountObservable,
                        new CampaignTargetedCustomerMessageObservableWrapperImpl(campaignTargetedCustomerMessagingObservable),
                        environment.provideLocaleService().languageCode(),
                        environment.provideMessagingConnector(),
                        environment.provideNavigationService(),
                        environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TARGETED_CUSTOMER_MESSAGING)),
                        canDisplayTargetedCustomerMessagingObservable,
                        environment.provideDateProvider(),
                        environment.provideApplicationPreferences(),
                        environment.provideAlarmClock(),
                        environment.provideAnalyticsService());
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgControllerDetailDecorator.Factory> epgControllerDetailDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgControllerDetailDecorator.Factory>() {
        @Override
        public EpgControllerDetailDecorator.Factory initialize(BaseEnvironment environment) {
            return new EpgControllerDetailDecoratorFactory(
                    environment.provideArtworkService(),
                    environment.provideClock(),
                    environment.provideDateFormatter(),
                    environment.provideDateFormatterAccessible(),
                    environment.provideProgramDetailService(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT))
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, KeyboardShortcutUseCase> keyboardShortcutUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KeyboardShortcutUseCase>() {
        @Override
        public KeyboardShortcutUseCase initialize(BaseEnvironment environment) {
            // The factory is used once to call create() and is then discarded; only the resulting
            // use case is kept.
            return new KeyboardShortcutUseCaseFactoryImpl(
                    environment.provideDateProvider(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideNavigationService(),
                    environment.provideParentalControlService(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS)),
                    environment.provideToaster(),
                    environment.providePpvService()
            ).create();
        }
    });

    /**
     * The exposed type is the IntegrationTestControllerFactory wrapper; the ControllerFactoryImpl
     * inside is never returned on its own.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestControllerFactory> controllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestControllerFactory>() {
        @Override
        public IntegrationTestControllerFactory initialize(BaseEnvironment environment) {
            ControllerFactoryImpl controllerFactoryImpl;
            // The environment itself and its description hint go into the controller factory, so
            // this reference is usable only once the environment is fully constructed.
            controllerFactoryImpl = new ControllerFactoryImpl(
                    new BaseEnvironmentSerializableStandIns.ControllerFactorySSI(),
                    environment,
                    environment.providePlatformSpecificImplementationsFactory(),
                    environment.getSuccessfulDeviceEnrollment(),
                    environment.environmentDescriptionHint);
            return new IntegrationTestControllerFactory(controllerFactoryImpl);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PasswordEncryptionUseCase> passwordEncryptionUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PasswordEncryptionUseCase>() {
        @Override
        public PasswordEncryptionUseCase initialize(BaseEnvironment environment) {
            // Password encryption depends on the application preferences and the environment's
            // crypto factory.
            return new PasswordEncryptionUseCaseImpl(
                    environment.provideApplicationPreferences(),
                    environment.provideCryptoFactory()
            );
        }
    });

    /**
     * These formatters are built with no input from the environment, unlike the platform
     * formatters further down.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableDateFormatter> dateFormatter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableDateFormatter>() {
        @Override
        public DeserializableDateFormatter initialize(BaseEnvironment environment) {
            return new DeserializableDateFormatter();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableDateFormatterAccessible> dateFormatterAccessible = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableDateFormatterAccessible>() {
        @Override
        public DeserializableDateFormatterAccessible initialize(BaseEnvironment environment) {
            return new DeserializableDateFormatterAccessible();
        }
    });

    /**
     * This returns the platform factory's formatter directly, with no wrapping or start step.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DateFormatter> dateFormatterForDeserializableProxy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateFormatter>() {
        @Override
        public DateFormatter initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideDateFormatter();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DateFormatterAccessible> dateFormatterAccessibleForDeserializableProxy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateFormatterAccessible>() {
        @Override
        public DateFormatterAccessible initialize(BaseEnvironment environment) {
            // The accessible formatter combines the platform formatter with the current language
            // from the locale service.
            DateFormatterAccessibleImpl dateFormatterAccessibleImpl = new DateFormatterAccessibleImpl(
                    environment.providePlatformSpecificImplementationsFactory().provideDateFormatter(),
                    environment.provideLocaleService().language()
            );
            // The formatter is started before it is returned, so callers never see an unstarted
            // instance.
            dateFormatterAccessibleImpl.start();
            return dateFormatterAccessibleImpl;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceRegistrationService> deviceRegistrationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceRegistrationService>() {
        @Override
        public DeviceRegistrationService initialize(BaseEnvironment environment) {
            // Registration state is backed only by the application preferences.
            return new DeviceRegistrationServiceImpl(environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHDeviceSpaceUsageProvider> deviceSpaceUsageProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHDeviceSpaceUsageProvider>() {
        @Override
        public SCRATCHDeviceSpaceUsageProvider initialize(BaseEnvironment environment) {
            // The space usage provider is taken from the platform implementations factory
            // unchanged.
            return environment.providePlatformSpecificImplementationsFactory().provideDeviceSpaceUsageProvider();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> clock = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
        @Override
        public SerializableClock initialize(BaseEnvironment environment) {
            // This builds no clock of its own; it returns whatever serverTimeClock yields for the
            // same environment.
            return serverTimeClock.get(environment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> mediaPlayerClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(final BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.MediaPlayerClockSSI mediaPlayerClockSSI = new BaseEnvironmentSerializableStandIns.MediaPlayerClockSSI();
                    // This clock runs on the media player timer factory and on device time, not on
                    // server time.
                    SerializableClockImpl serializableClock = new SerializableClockImpl(mediaPlayerClockSSI,
                            environment.provideMediaPlayerTimerFactory(),
                            SCRATCHObservables
                                    .just(environment.provideDeviceTimeDateProvider()));
                    // The clock is started before wrapping, so the profiled wrapper always wraps a
                    // running clock.
                    serializableClock.start();
                    // Callers receive the profiler wrapper labelled "ProfileMediaPlayerClock", not
                    // the SerializableClockImpl itself.
                    return ProfilerImpl.wrapClock(serializableClock,
                            "ProfileMediaPlayerClock",
                            mediaPlayerClockSSI);
                }
            });

}
