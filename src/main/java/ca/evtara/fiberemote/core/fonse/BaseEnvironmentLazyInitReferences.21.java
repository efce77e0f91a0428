package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneConfigurationRepositoryImpl;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneScreensaverUseCaseImpl;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneServiceImpl;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.eas.impl.EASMonitoringManagerImpl;
import ca.evtara.fiberemote.core.error.ErrorInfoListObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.core.error.impl.ErrorMappingServiceImpl;
import ca.evtara.fiberemote.core.http.impl.KompatHttpRequestLoggerImpl;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsMonitor;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsFakeRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsRemoteRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverManagerImpl;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverUseCaseImpl;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;
import ca.evtara.fiberemote.core.transaction.impl.BupTransactionRequirementServiceImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.utils.SafeForWorkObservable;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.http.KompatHttpRequestFactory;
import com.dralanor.scratch.core.http.KompatHttpRequestFactoryImpl;
import com.dralanor.scratch.core.http.KompatHttpRequestLogLevel;
import com.dralanor.scratch.core.http.KompatHttpRequestLogger;

/**
 * Holds the lazily built members of BaseEnvironment. Each initializer receives the environment as
 * its context and reaches its dependencies through the environment's provide methods, so a
 * dependency is built only when first asked for. A cycle among these providers would recurse on
 * first access.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Emits true only when nothing would be interrupted: watch-on-device is inactive, EAS is
     * inactive, no screensaver is starting or shown, the software input is closed, and the app is
     * in the foreground. Each input is mapped so that true means "allowed".
     */
    private static SCRATCHObservable<Boolean> provideCanDisplayTargetedCustomerMessaging(final BaseEnvironment environment) {
        SCRATCHObservable<Boolean> isWatchOnDeviceInactiveObservable = environment
                .provideActiveViewObserver()
                .isWatchOnDeviceActive()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isEasInactiveObservable = environment
                .provideActiveViewObserver()
                .isEasActive()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isSoftwareInputInactiveObservable = environment
                .provideSoftwareInputService()
                .isOpened()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isApplicationForegroundedContext = environment
                .provideMobileApplicationStateService()
                .onApplicationStateChanged()
                .map(SCRATCHMappers.isEqualTo(MobileApplicationState.FOREGROUND));
        SCRATCHObservable<Boolean> isScreensaverInactiveObservable = environment
                .provideScreensaverManager()
                .isStartingOrShown()
                .map(Mappers.isFalse());
        // The same five observables are appended here and passed to areAllTrue. A condition added
        // to one list but not the other would not take part in the result.
        return SCRATCHObservableCombineLatest.<Boolean>builder()
                .append(isWatchOnDeviceInactiveObservable)
                .append(isEasInactiveObservable)
                .append(isScreensaverInactiveObservable)
                .append(isSoftwareInputInactiveObservable)
                .append(isApplicationForegroundedContext)
                .<Boolean>buildEx().map(Mappers.areAllTrue(isWatchOnDeviceInactiveObservable, isEasInactiveObservable, isScreensaverInactiveObservable, isSoftwareInputInactiveObservable, isApplicationForegroundedContext));
    }

    private static CoreInt integerFor(BaseEnvironment environment, IntegerApplicationPreferenceKey key) {
        return new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static CoreBoolean booleanFor(BaseEnvironment environment, BooleanApplicationPreferenceKey key) {
        return new MutableBooleanAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static CoreString stringFor(BaseEnvironment environment, StringApplicationPreferenceKey key) {
        return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static class RefreshTrendingProgramsOnParentalControlSettingsChange
            implements SCRATCHFunction<SCRATCHStateData<SessionConfiguration>, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> {

        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;

        RefreshTrendingProgramsOnParentalControlSettingsChange(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
            this.parentalControlSettings = parentalControlSettings;
        }

    }

    final LazyInitReferenceWithContext<BaseEnvironment, FixturesConnector> fixturesConnector = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FixturesConnector>() {
        @Override
        public FixturesConnector initialize(BaseEnvironment environment) {
            // The connector is resolved from the core scope by class, not constructed here.
            return environment.provideFonseCoreScope().get(FixturesConnector.class);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> isSafeForWorkModeEnabled = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
        @Override
        public SCRATCHObservable<Boolean> initialize(final BaseEnvironment environment) {
            // Safe-for-work mode combines the adult-session lock with the SAFE_FOR_WORK_MODE
            // preference. Both are live observables, so changes take effect without rebuilding
            // this reference.
            return SafeForWorkObservable.from(
                    environment.provideParentalControlService().isAdultSessionLockedObservable(),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SAFE_FOR_WORK_MODE));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BupTransactionRequirementService> bupTransactionRequirementService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BupTransactionRequirementService>() {
        @Override
        public BupTransactionRequirementService initialize(final BaseEnvironment environment) {
            // All four arguments are Boolean observables, so the compiler will not catch a swap.
            // In order they are: the BUP-less purchase lock feature, the skip-BUP preference,
            // whether the network type is WIFI_IN_HOME, and the retail demo feature.
            return new BupTransactionRequirementServiceImpl(
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS)),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT),
                    environment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PanelsProviderFactory> panelsProviderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PanelsProviderFactory>() {
        @Override
        public PanelsProviderFactory initialize(final BaseEnvironment environment) {
            // The pending-state session configuration is read once and shared by the
            // vertical-layout feature check and the guest-account check, so both follow the same
            // source and see its pending state.
            final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationWithPendingStateObservable = environment.provideSessionConfigurationWithPendingState();
            return new PanelsProviderFactory(
                    environment.provideNavigationService(),
                    environment.provideAnalyticsService(),
                    environment.provideArtworkService(),
                    environment.provideVodProvidersService(),
                    environment.provideApplicationPreferences(),
                    environment.providePlaybackAvailabilityService(),
                    sessionConfigurationWithPendingStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.ON_DEMAND_PANEL_WITH_VERTICAL_ITEM_LAYOUT)),
                    TvAccountUtils.createIsAnyTypeOfGuestAccountObservableStateData(sessionConfigurationWithPendingStateObservable),
                    environment.provideVodSeriesInfosTransformer());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AutotuneConfigurationRepository> autotuneConfigurationRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutotuneConfigurationRepository>() {
        @Override
        public AutotuneConfigurationRepository initialize(final BaseEnvironment environment) {
            return AutotuneConfigurationRepositoryImpl.create(
                    environment.provideAutotuneConfigurationConnector(),
                    environment.provideMasterTvAccountId(),
                    environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonalizedRecommendationsSettingsService> personalizedRecommendationsSettingsService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonalizedRecommendationsSettingsService>() {
        @Override
        public PersonalizedRecommendationsSettingsService initialize(final BaseEnvironment environment) {
            // Both repositories and the guest flag below come from this one master-account
            // observable.
            final SCRATCHObservable<TvAccount> masterTvAccountObservable = environment
                    .provideSessionConfiguration()
                    .map(SessionConfiguration::getMasterTvAccount);
            PersonalizedRecommendationsSettingsRemoteRepositoryImpl remoteRepository = new PersonalizedRecommendationsSettingsRemoteRepositoryImpl(
                    environment.providePersonalizedRecommendationsSettingsConnector(),
                    masterTvAccountObservable);

            PersonalizedRecommendationsSettingsFakeRepositoryImpl fakeRepository = new PersonalizedRecommendationsSettingsFakeRepositoryImpl(
                    environment.provideApplicationPreferences(),
                    masterTvAccountObservable.map(SessionConfigurationTvAccount::getTvAccountId));

            // The repository gets the remote backend, the fake backend, and the preference that
            // turns on fake settings.
            PersonalizedRecommendationsSettingsRepositoryImpl repository = new PersonalizedRecommendationsSettingsRepositoryImpl(
                    remoteRepository,
                    fakeRepository,
                    environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PERSONALIZED_RECOMMENDATIONS_USE_FAKE_SETTINGS));
            return new PersonalizedRecommendationsSettingsServiceImpl(
                    repository,
                    environment.provideNavigationService(),
                    environment.provideAnalyticsService(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideMetaConfirmationDialogFactory(),
                    environment
                            .provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.USER_BASED_RECOMMENDATIONS)),
                    masterTvAccountObservable
                            .map(TvAccount::isGuest));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonalizedRecommendationsSettingsMonitor> personalizedRecommendationsSettingsMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonalizedRecommendationsSettingsMonitor>() {
        @Override
        public PersonalizedRecommendationsSettingsMonitor initialize(final BaseEnvironment environment) {
            // The service is taken through the environment, so building the monitor also builds
            // the settings service if it does not exist yet.
            return new PersonalizedRecommendationsSettingsMonitor(
                    environment.providePersonalizedRecommendationsSettingsService(),
                    environment.provideMobileApplicationStateService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AutotuneService> autotuneService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutotuneService>() {
        @Override
        public AutotuneService initialize(final BaseEnvironment environment) {
            AutotuneServiceImpl autotuneService = new AutotuneServiceImpl(
                    environment.provideAutotuneConfigurationRepository(),
                    environment.provideLiveBufferInfoStore(),
                    environment.provideNavigationService(),
                    environment.provideInactivityService(),
                    environment.provideEpgChannelService(),
                    environment.providePlaybackAvailabilityService(),
                    environment.provideAnalyticsService(),
                    environment.provideMediaPlayer(),
                    environment.provideToaster(),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_DEBUG_SHOW_START_STOP_TOAST),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_USE_FAKE_CONFIGURATION));
            // The service is started before it is returned, so the first caller already gets a
            // running service and no caller needs to start it.
            autotuneService.start();
            return autotuneService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<ScreensaverUseCase>> screensaverUseCase =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<ScreensaverUseCase>>() {
                @Override
                public SCRATCHObservable<ScreensaverUseCase> initialize(final BaseEnvironment environment) {
                    return environment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO))
                            .map(new SCRATCHFunction<Boolean, ScreensaverUseCase>() {
                                @Override
                                public ScreensaverUseCase apply(Boolean isRetailDemoEnabled) {
                                    // This mapping runs every time the retail demo flag emits, so
                                    // toggling the feature swaps the use case implementation.
                                    // Unboxing the flag means a null emission would throw here.
                                    // The autotune branch asks the environment for the autotune
                                    // service, which can build and start it on first use.
                                    if (isRetailDemoEnabled) {
                                        return new AutotuneScreensaverUseCaseImpl(environment.provideAutotuneService());
                                    }
                                    // Otherwise the artwork screensaver is used. It reads the
                                    // delay between slides from a preference in seconds, kept as a
                                    // live observable so changes apply without rebuilding.
                                    return new ScreensaverUseCaseImpl(environment.provideScreensaverArtworkRepository(), environment.provideApplicationPreferences()
                                            .observableValue(FonseApplicationPreferenceKeys.SCREENSAVER_DELAY_BETWEEN_SLIDE_IN_SECONDS));
                                }
                            });
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ScreensaverManager> screensaverManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ScreensaverManager>() {
                @Override
                public ScreensaverManager initialize(final BaseEnvironment environment) {
                    final ScreensaverManagerImpl screensaverManager = new ScreensaverManagerImpl(
                            environment.provideNavigationService(),
                            environment.provideInactivityService(),
                            environment.provideParentalControlService(),
                            environment.provideAnalyticsService(),
                            environment.provideScreensaverArtworkRepository(),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SCREENSAVER)),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)));
                    // The manager is started before it is returned, so users of the provider never
                    // see an idle manager.
                    screensaverManager.start();
                    return screensaverManager;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EASMonitoringManager> easMonitoringManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EASMonitoringManager>() {
                @Override
                public EASMonitoringManager initialize(final BaseEnvironment environment) {
                    final EASMonitoringManagerImpl easMonitoringManager = new EASMonitoringManagerImpl(
                            environment.provideApplicationPreferences(),
                            environment.provideLocationService(),
                            environment.provideDateProvider(),
                            environment.provideMediaPlayer(),
                            Validate.notNull(environment.provideEASConnector()),
                            environment.provideAllowNetworkOperation(),
                            environment.provideLocaleService(),
                            environment.provideTimerFactory(),
                            environment.provideAnalyticsService(),
                            environment.provideScreensaverManager().isStartingOrShown(),
                            environment.provideMobileApplicationStateService().onApplicationStateChanged().map(SCRATCHMappers.isEqualTo(MobileApplicationState.FOREGROUND)));
                    // The manager is started before it is returned, like the other managers here.
                    easMonitoringManager.start();
                    return easMonitoringManager;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ErrorMappingService> errorMappingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ErrorMappingService>() {
                @Override
                public ErrorMappingService initialize(final BaseEnvironment environment) {
                    // Error mappings follow the master account of whichever account is currently
                    // active.
                    final SCRATCHObservable<TvAccount> activeMasterTvAccountObservable = environment.provideAuthenticationService().currentActiveTvAccountInfo()
                            .map(activeTvAccountInfo -> activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount());

                    // The preference holds seconds; for example, a stored 3600 becomes a one-hour
                    // refresh interval.
                    final ConfigurationValue<SCRATCHDuration> refreshInterval = DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_ERROR_MAPPINGS_REFRESH_INTERVAL_IN_SECONDS, environment.provideApplicationPreferences());
                    final ErrorInfoListObservableWithRefreshInBackground errorInfoListObservableWithRefreshInBackground = new ErrorInfoListObservableWithRefreshInBackground(
                            activeMasterTvAccountObservable.compose(SCRATCHTransformers.<TvAccount>asStateData()),
                            environment.provideAlarmClock(),
                            environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            environment.provideDispatchQueue(),
                            environment.provideDateProvider(),
                            environment.provideAllowNetworkOperation(),
                            environment.providePlatformSpecificImplementationsFactory().provideProfiler(),
                            environment.provideErrorMappingConnector(),
                            refreshInterval,
                            environment.provideApplicationPreferences().getString(FonseApplicationPreferenceKeys.APPLICATION_NAME),
                            environment.providePlatformSpecificImplementationsFactory().getBuildNumber());

                    final ErrorMappingServiceImpl errorMappingService = new ErrorMappingServiceImpl(
                            errorInfoListObservableWithRefreshInBackground,
                            environment.provideErrorMessagesResolver());
                    // The service is started before it is returned, so mappings begin loading on
                    // first access.
                    errorMappingService.start();
                    return errorMappingService;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SvodEntryPointRedirectionPagePlaceholderFactory> svodEntryPointRedirectionPagePlaceholderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SvodEntryPointRedirectionPagePlaceholderFactory>() {
                @Override
                public SvodEntryPointRedirectionPagePlaceholderFactory initialize(final BaseEnvironment environment) {
                    return new SvodEntryPointRedirectionPagePlaceholderFactory(environment.provideNavigationService(), environment.provideArtworkService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseRedirectionPagePlaceholderFactory> onScreenPurchaseRedirectionPagePlaceholderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseRedirectionPagePlaceholderFactory>() {
                @Override
                public OnScreenPurchaseRedirectionPagePlaceholderFactory initialize(final BaseEnvironment environment) {
                    return new OnScreenPurchaseRedirectionPagePlaceholderFactory(environment.provideNavigationService(), environment.provideArtworkService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestFactory> kompatHttpRequestFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KompatHttpRequestFactory>() {
                @Override
                public KompatHttpRequestFactory initialize(final BaseEnvironment environment) {
                    // The logger is requested only on this branch, so on the web the environment
                    // is never asked for one, and INFO-level request logging happens only on other
                    // platforms.
                    if (CorePlatform.getCurrentPlatform() != CorePlatform.WEB) {
                        return new KompatHttpRequestFactoryImpl(environment.provideKompatHttpRequestLogger(), KompatHttpRequestLogLevel.INFO);
                    } else {
                        // on web: no request logger and no logging
                        return new KompatHttpRequestFactoryImpl(null, KompatHttpRequestLogLevel.NONE);
                    }
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestLogger> kompatHttpRequestLogger =
            new LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestLogger>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KompatHttpRequestLogger>() {
                @Override
                public KompatHttpRequestLogger initialize(final BaseEnvironment environment) {
                    return new KompatHttpRequestLoggerImpl();
                }
            });
}
