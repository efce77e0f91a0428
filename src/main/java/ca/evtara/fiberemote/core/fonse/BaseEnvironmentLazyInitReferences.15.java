package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.ConsoleReporter;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeServiceImpl;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.CardServiceImpl;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelFinderImpl;
import ca.evtara.fiberemote.core.logging.CrashlyticsAdapterWrapper;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerStatusLabelFactoryImpl;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlServiceImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.SessionConfigurationToParentalControlServiceSessionInfo;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.SingleUserParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.SingleUserParentalControlSettingsConfigurationImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolverImpl;
import ca.evtara.fiberemote.core.state.NetworkStateReporter;
import ca.evtara.fiberemote.core.state.VlanPlaybackManager;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchServiceImpl;
import ca.evtara.fiberemote.core.voicesearch.connector.VoiceSearchConnector;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.core.watchon.device.impl.BookmarkResetStrategyImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaver;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaverImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactoryImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

/**
 * Lazily initialised service references used by the base environment.
 * Each reference builds its service from the environment's providers
 * the first time it is requested.
 */
final class BaseEnvironmentLazyInitReferences {
    /**
     * The card service takes the session configuration both as a constructor argument and through
     * registration below. Several card factories come from the environment, so the first request
     * here can build them too.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CardService> cardService = new LazyInitReferenceWithContext<BaseEnvironment, CardService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardService>() {
                @Override
                public CardService initialize(BaseEnvironment environment) {
                    CardServiceImpl cardService = new CardServiceImpl(
                            new BaseEnvironmentSerializableStandIns.CardServiceSSI(),
                            environment.provideBasePvrItemShowCardFactory(),
                            environment.providePersonExcerptCardFactory(),
                            environment.provideEpgScheduleItemShowCardFactory(),
                            environment.provideRouteShowCardFactory(),
                            environment.provideRecordingAssetCardFactory(),
                            environment.providePvrService(),
                            environment.providePvrStorageService(),
                            environment.provideProgramDetailService(),
                            environment.provideEpgChannelService(),
                            environment.provideDateFormatter(),
                            environment.provideAssetCardArtworkManagerFactory(),
                            environment.provideRecordingCardButtonsFactory(),
                            environment.provideDownloadAndGoAvailability(),
                            environment.provideSessionConfiguration());

                    // Registration happens inside the initializer, so it takes place once, on the
                    // first request. The registered instance is the one returned to callers.
                    return environment.registerSessionConfigurationAware(cardService);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CardSectionsDecorator> cardSectionsDecorator = new LazyInitReferenceWithContext<BaseEnvironment, CardSectionsDecorator>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardSectionsDecorator>() {
                @Override
                public CardSectionsDecorator initialize(BaseEnvironment environment) {
                    // The player is fetched once so the mode count and the player argument below
                    // refer to the same instance.
                    MediaPlayer mediaPlayer = environment.provideMediaPlayer();

                    // Consecutive identical modes are dropped before counting, so repeated
                    // emissions of the same mode do not raise the count. The counted observable is
                    // connected through its own subscription manager created here.
                    return new CardSectionsDecoratorImpl(
                            environment.provideSessionConfiguration(),
                            environment.provideProgramDetailService(),
                            environment.provideEpgChannelService(),
                            environment.provideParentalControlService(),
                            environment.providePvrService(),
                            environment.provideDateProvider(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideDownloadAssetService(),
                            environment.provideTrendingService(),
                            environment.provideWatchableDeviceService(),
                            environment.provideRecentlyWatchedService(),
                            environment.provideVodProvidersService(),
                            environment.provideTransactionServiceProvider(),
                            environment.provideNavigationService(),
                            environment.provideFavoritesService(),
                            mediaPlayer.mode()
                                    .distinctUntilChanged()
                                    .compose(SCRATCHTransformers.count()).compose(Transformers.connect(new SCRATCHSubscriptionManager())),
                            mediaPlayer,
                            environment.provideLivePlaybackInformationService(),
                            environment.provideMediaPlayerEventsAnalyticsReporter(),
                            environment.provideEpgService(),
                            environment.provideTimerFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideDispatchQueue());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerStatusLabelFactory> mediaPlayerStatusLabelFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerStatusLabelFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerStatusLabelFactory>() {
                @Override
                public MediaPlayerStatusLabelFactory initialize(BaseEnvironment environment) {
                    // Asking for this factory builds the card sections decorator first, and with
                    // it the media player, because their visibility observable is taken from
                    // there.
                    return new MediaPlayerStatusLabelFactoryImpl(
                            environment.providePvrService(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideCardSectionsDecorator().isCardSectionsVisible(),
                            environment.provideLivePlaybackInformationService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, TitePreferencesKeysWrapper> preferencesKeysWrapper = new LazyInitReferenceWithContext<BaseEnvironment, TitePreferencesKeysWrapper>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TitePreferencesKeysWrapper>() {
                @Override
                public TitePreferencesKeysWrapper initialize(BaseEnvironment environment) {
                    return new DefaultPreferencesKeysWrapper(environment.provideApplicationPreferences(), environment.provideApplicationPreferencesTokenResolver());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PostUpdateStreamingSessionOperationFactory> postUpdateStreamingSessionOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, PostUpdateStreamingSessionOperationFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostUpdateStreamingSessionOperationFactory>() {
                @Override
                public PostUpdateStreamingSessionOperationFactory initialize(BaseEnvironment environment) {
                    // Each debug playback setting is passed as an observable, not as a single read
                    // value. The factory receives the preference values as they change, with no
                    // need to rebuild it.
                    return new DefaultPostUpdateStreamingSessionOperationFactory(
                            environment.provideDateProvider(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_WS_INTERACTION_ENABLED),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_UNKNOWN_ENABLED));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NetworkStateReporter> networkStateReporter = new LazyInitReferenceWithContext<BaseEnvironment, NetworkStateReporter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkStateReporter>() {
                @Override
                public NetworkStateReporter initialize(BaseEnvironment environment) {
                    return new NetworkStateReporter(
                            environment.provideAnalyticsService(),
                            environment.provideNetworkStateService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VlanPlaybackManager> vlanPlaybackManager = new LazyInitReferenceWithContext<BaseEnvironment, VlanPlaybackManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VlanPlaybackManager>() {
                @Override
                public VlanPlaybackManager initialize(BaseEnvironment environment) {
                    // The manager takes both the persisted application preferences and the
                    // in-memory override preferences, along with their rollback manager.
                    return new VlanPlaybackManager(
                            environment.provideNetworkStateService(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideMemoryOverridePreferences(),
                            environment.provideMemoryPrefKeyRollbackManager());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VoiceSearchService> voiceSearchService = new LazyInitReferenceWithContext<BaseEnvironment, VoiceSearchService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VoiceSearchService>() {
                @Override
                public VoiceSearchService initialize(BaseEnvironment environment) {
                    // The connector is looked up by class in the core scope when the service is
                    // first built. Each service instance gets its own channel finder over the
                    // playback availability service.
                    return new VoiceSearchServiceImpl(
                            new BaseEnvironmentSerializableStandIns.VoiceSearchServiceSSI(),
                            environment.provideFonseCoreScope().get(VoiceSearchConnector.class),
                            environment.provideAuthenticationService(),
                            environment.provideDeviceEnrollmentService(),
                            environment.provideEpgChannelService(),
                            new EpgChannelFinderImpl(environment.providePlaybackAvailabilityService()));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NpvrItemAvailabilityResolver> npvrItemAvailabilityResolver = new LazyInitReferenceWithContext<BaseEnvironment, NpvrItemAvailabilityResolver>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NpvrItemAvailabilityResolver>() {
                @Override
                public NpvrItemAvailabilityResolver initialize(BaseEnvironment environment) {
                    return new NpvrItemAvailabilityResolverImpl(
                            environment.provideDateProvider(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideNetworkStateService(),
                            environment.provideExpiringRecordingStrategy());
                }
            }
    );

    /**
     * The presenter takes the card service, so the first request here also builds the card service
     * and registers it for session configuration updates.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategyErrorPresenter> canPlayStrategyErrorPresenter = new LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategyErrorPresenter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategyErrorPresenter>() {
                @Override
                public CanPlayStrategyErrorPresenter initialize(BaseEnvironment environment) {
                    return new CanPlayStrategyErrorPresenter(
                            environment.provideMetaUserInterfaceService(),
                            environment.provideToaster(),
                            environment.provideNavigationService(),
                            environment.provideEpgChannelService(),
                            environment.provideCardService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LauncherSafeModeService> launcherSafeModeService = new LazyInitReferenceWithContext<BaseEnvironment, LauncherSafeModeService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LauncherSafeModeService>() {
                @Override
                public LauncherSafeModeService initialize(BaseEnvironment environment) {
                    // The service combines network state, preferences, session configuration and
                    // the kill switch service. It is built from these once, on first request.
                    LauncherSafeModeServiceImpl launcherSafeModeService = new LauncherSafeModeServiceImpl(
                            environment.provideNetworkStateService(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideKillSwitchService());

                    // The service is started before it is returned, so no caller ever receives an
                    // unstarted instance. Nothing runs until something first requests it.
                    launcherSafeModeService.start();

                    return launcherSafeModeService;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NavigationMenu> navigationMenu = new LazyInitReferenceWithContext<BaseEnvironment, NavigationMenu>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NavigationMenu>() {
                @Override
                public NavigationMenu initialize(BaseEnvironment environment) {
                    // Building the menu requests the launcher safe mode service, which starts that
                    // service as a side effect if it was not built yet.
                    NavigationMenu navigationMenu = new NavigationMenu(
                            environment.provideApplicationPreferences(),
                            environment.provideDownloadAndGoAvailability(),
                            environment.provideLauncherSafeModeService());

                    // The menu is registered for session configuration updates once, when it is
                    // first built. The registered menu is the same instance callers receive.
                    return environment.registerSessionConfigurationAware(navigationMenu);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, ConsoleReporter> consoleReporter = new LazyInitReferenceWithContext<BaseEnvironment, ConsoleReporter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ConsoleReporter>() {
                @Override
                public ConsoleReporter initialize(BaseEnvironment environment) {
                    return new ConsoleReporter();
                }
            }
    );

    /**
     * The reference is typed as the integration test adapter, but it holds a wrapper around the
     * platform adapter. The wrapper type must keep implementing that interface for this to
     * compile.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCrashlyticsAdapter> crashlyticsAdapter = new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCrashlyticsAdapter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestCrashlyticsAdapter>() {
                @Override
                public IntegrationTestCrashlyticsAdapter initialize(BaseEnvironment environment) {
                    return new CrashlyticsAdapterWrapper(environment.providePlatformSpecificImplementationsFactory().createCrashlyticsAdapter());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory> parentalControlSettingsConfigurationObservableFactory = new LazyInitReferenceWithContext<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory>() {
                @Override
                public SingleUserParentalControlSettingsConfiguration.Factory initialize(BaseEnvironment environment) {
                    // The multiplier is fixed here, while the refresh interval next to it comes
                    // from application preferences in seconds. Changing one does not affect the
                    // other.
                    float backoffMultiplier = 0.2f;
                    // The retry strategy passed here retries only server errors, after the default
                    // delay. Any other failure goes through without a retry. The retail demo flag
                    // is derived from the session configuration, so the factory follows that
                    // feature as the session changes.
                    return new SingleUserParentalControlSettingsConfigurationImpl.Factory(
                            environment.provideParentalControlOperationFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideBootstrapConfigurationService().parentalControlBundle(),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)),
                            environment.provideForegroundAndBackgroundInteractiveClock(),
                            environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PARENTAL_CONTROL_SETTINGS_REFRESH_INTERVAL_SECONDS, environment.provideApplicationPreferences()),
                            backoffMultiplier,
                            environment.provideDateProvider(),
                            environment.provideAllowNetworkOperation(),
                            environment.provideDateFormatter(),
                            environment.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    /**
     * The settings configuration factory is read from the sibling reference in this object, not
     * through an environment provider. Building this service therefore also builds that factory on
     * first use.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlService> parentalControlService = new LazyInitReferenceWithContext<BaseEnvironment, ParentalControlService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlService>() {
                @Override
                public ParentalControlService initialize(BaseEnvironment environment) {
                    // One pending-aware session configuration observable feeds two arguments
                    // below: the mapped session info and the adult content flag. Both therefore
                    // follow the same session state.
                    SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable = environment.provideSessionConfigurationWithPendingState();
                    // The adult content flag maps any state without a success value to false.
                    // Adult content stays disallowed while the session configuration is pending.
                    // The dispatch queue is wrapped so the service works on a serial queue even
                    // when the provided one is not serial.
                    ParentalControlServiceImpl parentalControlService = new ParentalControlServiceImpl(
                            new BaseEnvironmentSerializableStandIns.ParentalControlServiceSSI(),
                            environment.provideParentalControlOperationFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideAnalyticsService(),
                            environment.provideCryptoFactory(),
                            environment.provideBootstrapConfigurationService().parentalControlBundle(),
                            sessionConfigurationObservable.map(new SessionConfigurationToParentalControlServiceSessionInfo()),
                            parentalControlSettingsConfigurationObservableFactory.get(environment),
                            environment.provideStreamingSessionToPlaybackSessionConverter(),
                            environment.provideDownloadAssetsObservable(),
                            environment.provideMasterTvAccountId().compose(Transformers.stateDataSuccessValue()),
                            environment.provideAuthenticationService(),
                            sessionConfigurationObservable
                                    .compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState())
                                    .compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_SHOW_ADULT_CONTENT))
                                    .map(Mappers.successValueOrDefault(false)),
                            SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(environment.provideDispatchQueue())
                    );

                    // Callers receive whatever the platform factory wraps around the
                    // implementation, not the implementation itself.
                    return environment.providePlatformSpecificServiceFactory().wrapParentalControlService(parentalControlService);
                }
            });


    /**
     * Application preferences are taken from the environment field here, where the other
     * initializers call the provider method.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStoreFactory> playbackSessionStoreFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStoreFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionStoreFactory>() {
                @Override
                public PlaybackSessionStoreFactory initialize(BaseEnvironment environment) {
                    return new PlaybackSessionStoreFactoryImpl(
                            environment.provideStreamingSessionToPlaybackSessionConverter(),
                            environment.provideLocalPlaybackSessionFactory(),
                            environment.provideLocalPlaybackBookmarkService(),
                            environment.provideBookmarkResetStrategy(),
                            environment.provideLocalPlaybackEventsReporter(),
                            environment.provideSetVodBookmarkV3Connector(),
                            environment.provideDateProvider(),
                            environment.applicationPreferences,
                            environment.providePlaybackInfoProviderFactory(),
                            environment.providePlaybackEventsReporterFactory(),
                            environment.providePlaybackErrorHandlerFactory(),
                            environment.provideLocalBookmarkSaver(),
                            environment.providePlaybackStartTimeoutHandlerFactory(),
                            environment.provideMediaOutputTargetForAnalytics(),
                            environment.provideDownloadAndGoStorageService(),
                            environment.provideDownloadAssetMetaInfoStorage(),
                            environment.provideIsPictureInPictureActiveForAnalytics()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy> bookmarkResetStrategy = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy>() {
                @Override
                public PlaybackSessionStore.BookmarkResetStrategy initialize(BaseEnvironment environment) {
                    // The reset threshold percentage comes from the download-and-go preference
                    // through an int adapter. The strategy gets no fixed value here.
                    MutableIntAdapterFromApplicationPreferences downloadAndGoBookmarkResetThresholdPercentage = new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_RESET_BOOKMARK_THRESHOLD_PERCENTAGE);
                    return new BookmarkResetStrategyImpl(downloadAndGoBookmarkResetThresholdPercentage);
                }
            }
    );

    /**
     * The saver and the playback session store factory both ask the environment for the bookmark
     * reset strategy. Bookmark reset decisions come from that provider in both places.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LocalBookmarkSaver> localBookmarkSaver = new LazyInitReferenceWithContext<BaseEnvironment, LocalBookmarkSaver>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalBookmarkSaver>() {
                @Override
                public LocalBookmarkSaver initialize(BaseEnvironment environment) {
                    return new LocalBookmarkSaverImpl(
                            environment.provideLiveBufferInfoStore(),
                            environment.provideLocalPlaybackBookmarkService(),
                            environment.provideBookmarkResetStrategy()
                    );
                }
            }
    );
}
