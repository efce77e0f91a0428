package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactoryImpl;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluatorImpl;
import ca.evtara.fiberemote.core.debug.DebugProxyManager;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoController;
import ca.evtara.fiberemote.core.demo.legacy.impl.BellRetailDemoControllerImpl;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService;
import ca.evtara.fiberemote.core.demo.retail.utility.impl.RetailDemoDiskStorageImpl;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgRestrictionMonitor;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelFinderImpl;
import ca.evtara.fiberemote.core.epg.impl.EpgIntegrationTestServiceImpl;
import ca.evtara.fiberemote.core.filters.ChannelFiltersServiceImpl;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.parser.keymapper.KeyMapperFactory;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.impl.PlayableServiceImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FeaturesTokenProvider;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchOnServiceImpl;
import ca.evtara.fiberemote.core.stb.WatchOnTvWatchListInvalidator;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceServiceImpl;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.tv.TvPipMonitor;
import ca.evtara.fiberemote.core.tv.launchscreen.TvWelcomeMonitor;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.core.watchlist.impl.WatchListServiceImpl;
import ca.evtara.fiberemote.core.watchlist.impl.WatchListServiceProviderImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastLifecycleManager;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.core.watchon.device.impl.WatchOnDeviceLiveChannelServiceImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Lazily built members of BaseEnvironment. Each field wraps an Initializer that receives the
 * BaseEnvironment passed to get and builds its object from that environment's providers. An
 * initializer that reads another reference or provider causes that one to be built as well.
 */
final class BaseEnvironmentLazyInitReferences {

    final LazyInitReferenceWithContext<BaseEnvironment, EpgIntegrationTestService> epgIntegrationTestService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgIntegrationTestService>() {
                @Override
                public EpgIntegrationTestService initialize(BaseEnvironment instance) {
                    return new EpgIntegrationTestServiceImpl();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, BellRetailDemoController> retailDemoController =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BellRetailDemoController>() {
                @Override
                public BellRetailDemoController initialize(BaseEnvironment instance) {
                    // provideChannelFiltersService must return a ChannelFiltersServiceImpl, or
                    // this cast throws ClassCastException the first time the controller is built.
                    // Building the controller pulls in all of these services, including the
                    // RetailDemoService from the core scope and the media player.
                    return new BellRetailDemoControllerImpl(new RetailDemoDiskStorageImpl(instance.provideStreamStore()),
                            instance.provideApplicationPreferences(), instance.provideRetailDemoConfigurationHelper(), instance.providePlatformSpecificImplementationsFactory(),
                            instance.provideSessionConfiguration(), instance.provideAuthenticationService(), instance.provideOnBoardingSeenStepsSerializer(),
                            instance.provideCryptoFactory(), (ChannelFiltersServiceImpl) instance.provideChannelFiltersService(), instance.provideNetworkStateService(),
                            instance.provideMetaUserInterfaceService(), instance.provideCmsPanelFilterRepository(), instance.provideNavigationMenu(), instance.provideStbService(), instance.provideFonseCoreScope().get(RetailDemoService.class),
                            instance.provideMediaPlayer());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, KeyMapperFactory> keyMapperFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KeyMapperFactory>() {
                @Override
                public KeyMapperFactory initialize(BaseEnvironment instance) {
                    final KeyMapperFactory keyMapperFactory = new KeyMapperFactory(instance.getApplicationName(),
                            instance.provideVodStoreFilterAvailability(), instance.getVersion());
                    // The factory is returned through registerSessionConfigurationAware, so it is
                    // registered before any caller receives it. Its return value is what this
                    // reference holds.
                    return instance.registerSessionConfigurationAware(keyMapperFactory);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FeaturesTokenProvider> featuresTokenProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturesTokenProvider>() {
                @Override
                public FeaturesTokenProvider initialize(BaseEnvironment instance) {
                    // Same pattern as the key mapper factory: registration happens before the
                    // provider is handed out.
                    return instance.registerSessionConfigurationAware(new FeaturesTokenProvider());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, VisibilityExpressionEvaluator> visibilityExpressionEvaluator =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VisibilityExpressionEvaluator>() {
                @Override
                public VisibilityExpressionEvaluator initialize(BaseEnvironment instance) {
                    return VisibilityExpressionEvaluatorImpl.newInstance(instance);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpressionMappingsService> expressionMappingsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpressionMappingsService>() {
                @Override
                public ExpressionMappingsService initialize(BaseEnvironment instance) {
                    // This calls provideKeyMapperFactory, so the first build of the mappings
                    // service may also build the key mapper factory.
                    return new ExpressionMappingsService(new BaseEnvironmentSerializableStandIns.ExpressionMappingsServiceSSI(), instance.provideKeyMapperFactory());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListService> standardWatchListService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListService>() {
                @Override
                public WatchListService initialize(BaseEnvironment instance) {
                    return WatchListServiceImpl.newInstance(new BaseEnvironmentSerializableStandIns.WatchListServiceSSI(), instance, instance.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListService> adultWatchListService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListService>() {
                @Override
                public WatchListService initialize(BaseEnvironment instance) {
                    // Same arguments as the standard watch list service. Only the factory method
                    // differs, which gives the adult variant.
                    return WatchListServiceImpl.newAdultInstance(new BaseEnvironmentSerializableStandIns.WatchListServiceSSI(), instance, instance.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListServiceProvider> watchListServiceProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListServiceProvider>() {
                @Override
                public WatchListServiceProvider initialize(BaseEnvironment instance) {
                    // Both watch list references are read directly with the same environment.
                    // Building the provider therefore builds the standard and the adult watch list
                    // services together.
                    return new WatchListServiceProviderImpl(standardWatchListService.get(instance), adultWatchListService.get(instance));
                }
            });


    final LazyInitReferenceWithContext<BaseEnvironment, CardSectionTransformerFactory> mobileCardSectionTransformerFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardSectionTransformerFactory>() {
                @Override
                public CardSectionTransformerFactory initialize(BaseEnvironment instance) {
                    return new CardSectionTransformerFactoryImpl(instance.provideArtworkService(),
                            instance.provideEpgChannelService(),
                            instance.provideDownloadAssetService(),
                            instance.provideNavigationService(),
                            instance.providePlaybackAvailabilityService(),
                            instance.providePvrService(),
                            instance.provideEpgScheduleItemRecordingMarkerFactory(),
                            instance.provideVodProvidersService(),
                            instance.provideTransactionServiceProvider(),
                            instance.provideAlarmClock(),
                            instance.provideDateProvider(),
                            instance.provideAnalyticsService(),
                            instance.provideMasterTvAccountId());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FlattenCardSectionFlowPanelFactory> horizontalCardSectionFlowPanelFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FlattenCardSectionFlowPanelFactory>() {
                @Override
                public FlattenCardSectionFlowPanelFactory initialize(BaseEnvironment instance) {
                    // The horizontal layout is fixed here, and all cell decorator factories are
                    // passed in.
                    return new FlattenCardSectionFlowPanelFactory(FlattenCardSectionFlowPanelFactory.Layout.HORIZONTAL,
                            instance.provideNavigationService(),
                            instance.provideTransactionServiceProvider(),
                            instance.provideVodProvidersService(),
                            instance.provideDownloadAssetService(),
                            instance.provideAnalyticsService(),
                            instance.provideMasterTvAccountId(),
                            instance.provideAllCellDecoratorFactories());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchOnDeviceLiveChannelService> watchOnDeviceLiveChannelService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchOnDeviceLiveChannelService>() {
                @Override
                public WatchOnDeviceLiveChannelService initialize(BaseEnvironment instance) {
                    // The channel finder is created here and belongs to this service alone. It
                    // uses the same playback availability service the environment provides
                    // elsewhere.
                    return new WatchOnDeviceLiveChannelServiceImpl(instance.provideEpgChannelService(), instance.provideRecentlyWatchedService(),
                            instance.provideApplicationPreferences(), new EpgChannelFinderImpl(instance.providePlaybackAvailabilityService()));
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableService> playableService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableService>() {
                @Override
                public PlayableService initialize(BaseEnvironment instance) {
                    // This depends on provideWatchOnDeviceLiveChannelService, so building it also
                    // builds the live channel service above.
                    return new PlayableServiceImpl(instance.provideEpgChannelService(), instance.provideFetchVodAssetOperationFactory(),
                            instance.provideParentalControlService(), instance.provideDateFormatter(), instance.providePvrService(),
                            instance.provideProgramDetailService(), instance.provideWatchOnDeviceLiveChannelService(), instance.provideDispatchQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchableDeviceService> watchableDeviceService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchableDeviceService>() {
                @Override
                public WatchableDeviceService initialize(BaseEnvironment instance) {
                    WatchableDeviceService watchableDeviceService = new WatchableDeviceServiceImpl(
                            new BaseEnvironmentSerializableStandIns.WatchableDeviceServiceSSI(),
                            instance.provideApplicationPreferences(),
                            instance.provideStbService(),
                            instance.provideHandheldService(),
                            instance.provideToaster(),
                            instance.provideLocaleDependentStringComparator());
                    // Registration happens before return, as with the other
                    // session-configuration-aware objects in this class.
                    return instance.registerSessionConfigurationAware(watchableDeviceService);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchOnService> watchOnService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchOnService>() {
                @Override
                public WatchOnService initialize(BaseEnvironment instance) {
                    // The universal VOD use case is created once, when the service is built.
                    WatchOnService watchOnService = new WatchOnServiceImpl(
                            new BaseEnvironmentSerializableStandIns.WatchOnServiceSSI(),
                            instance.provideEpgChannelService(),
                            instance.provideDateProvider(),
                            instance.provideWatchableDeviceService(),
                            instance.provideTaskScheduler(),
                            instance.provideDateFormatter(),
                            instance.provideDateFormatterAccessible(),
                            instance.provideProgramDetailService(),
                            instance.providePlaybackAvailabilityService(),
                            instance.provideDispatchQueue(),
                            instance.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase());
                    // provideWatchListServiceProvider is called while the WatchOnService is being
                    // built, so the watch list side must not depend on provideWatchOnService, or
                    // the two initializers would call into each other.
                    WatchOnTvWatchListInvalidator watchListInvalidator = new WatchOnTvWatchListInvalidator(instance.provideWatchListServiceProvider());
                    // The invalidator is registered before the service is returned, so no caller
                    // can obtain a WatchOnService that is not yet wired to the watch list
                    // provider. Building it also builds the watch list provider and both watch
                    // list services.
                    watchOnService.registerWatchOnServiceListener(watchListInvalidator);

                    return watchOnService;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzLocationProvider> locationProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzLocationProvider>() {
                @Override
                public AuthnzLocationProvider initialize(BaseEnvironment instance) {
                    return instance.providePlatformSpecificServiceFactory().provideLocationProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzNetworkInfoProvider> networkInfoProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzNetworkInfoProvider>() {
                @Override
                public AuthnzNetworkInfoProvider initialize(BaseEnvironment instance) {
                    return instance.providePlatformSpecificServiceFactory().provideNetworkInfoProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo>> networkInfo =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo>>() {
                @Override
                public SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> initialize(BaseEnvironment instance) {

                    final CoreString mobileTvSubscriptionOverrideObservable = stringFor(instance, FonseApplicationPreferenceKeys.MOBILE_TV_SUBSCRIBER_ID_OVERRIDE);

                    // Every network info value passes through OverrideMobileTvUserFunction
                    // together with the MOBILE_TV_SUBSCRIBER_ID_OVERRIDE preference string read
                    // here. share() is applied after the mapping, so the mapped stream is the one
                    // handed to subscribers.
                    return instance.provideNetworkInfoProvider().networkInfo().map(new OverrideMobileTvUserFunction(mobileTvSubscriptionOverrideObservable)).share();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, CastLifecycleManager> castLifecycleManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastLifecycleManager>() {
                @Override
                public CastLifecycleManager initialize(BaseEnvironment instance) {
                    return new CastLifecycleManager(instance.provideCastManager(), instance.provideClock());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> isInternetUnlimited =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment instance) {
                    // This stream is recomputed from each session configuration emission and
                    // shared by its subscribers.
                    return instance.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, Boolean>() {
                        @Override
                        public Boolean apply(SessionConfiguration sessionConfiguration) {
                            // Either feature is enough to count as unlimited. Because of
                            // distinctUntilChanged, moving from a configuration with only
                            // USER_HAS_UNLIMITED_INTERNET to one with only VLAN36 maps true to
                            // true, so subscribers see no new value.
                            return sessionConfiguration.isFeatureEnabled(Feature.USER_HAS_UNLIMITED_INTERNET) ||
                                    sessionConfiguration.isFeatureEnabled(Feature.VLAN36);
                        }
                    }).distinctUntilChanged().share();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> allowNetworkOperation =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment instance) {
                    // Connectivity is fetched once, outside switchMap, so every switch back to
                    // waiting reuses the same observable instead of asking the network state
                    // service again.
                    final SCRATCHObservable<Boolean> connectivity = instance.provideNetworkStateService().hasConnectivity();
                    // When NETWORK_OPERATION_WAIT_FOR_CONNECTIVITY is true, the result follows the
                    // connectivity observable. When it is false, it is always true, so network
                    // operations are not held back by connectivity. Each change of the preference
                    // switches the source.
                    return instance.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.NETWORK_OPERATION_WAIT_FOR_CONNECTIVITY)
                            .switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>() {
                                @Override
                                public SCRATCHObservable<Boolean> apply(Boolean input) {
                                    // input is unboxed here, so a null preference value would
                                    // throw NullPointerException.
                                    if (input) {
                                        return connectivity;
                                    } else {
                                        return SCRATCHObservables.justTrue();
                                    }
                                }
                            });
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgRestrictionMonitor> epgRestrictionMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgRestrictionMonitor>() {
        @Override
        public EpgRestrictionMonitor initialize(BaseEnvironment instance) {
            // Navigation section and authentication network type are both moved onto the dispatch
            // queue before the monitor sees them. The unlimited-internet flag comes through
            // provideIsInternetUnlimited, so it is the deduplicated stream built above.
            return new EpgRestrictionMonitor(instance.provideToaster(),
                    instance.provideNavigationService().currentNavigationSection().observeOn(instance.provideDispatchQueue()),
                    instance.provideAuthenticationNetworkType().getAuthenticationNetworkType().observeOn(instance.provideDispatchQueue()),
                    instance.provideIsInternetUnlimited(),
                    instance.provideSessionConfiguration());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvWelcomeMonitor> tvWelcomeMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvWelcomeMonitor>() {
        @Override
        public TvWelcomeMonitor initialize(BaseEnvironment instance) {
            return new TvWelcomeMonitor(instance.provideSessionConfiguration(),
                    instance.provideNavigationService(),
                    instance.provideApplicationPreferences(),
                    instance.provideControllerFactory(),
                    instance.providePersonalizedRecommendationsSettingsService(),
                    instance.provideMobileApplicationStateService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvPipMonitor> tvPipMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvPipMonitor>() {
        @Override
        public TvPipMonitor initialize(final BaseEnvironment instance) {
            final ApplicationPreferences preferences = instance.provideApplicationPreferences();
            final SCRATCHObservable<SessionConfiguration> sessionConfiguration = instance.provideSessionConfiguration();
            // The toast is rebuilt from the LAUNCHER_NAVIGATION flag of each session configuration
            // emission.
            final SCRATCHObservable<Toast> launcherPipToast = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_NAVIGATION)).map(new SCRATCHFunction<Boolean, Toast>() {
                @Override
                public Toast apply(Boolean input) {
                    // The system feature and platform are checked on every emission of the flag,
                    // not once when the monitor is built. input is a Boolean that is unboxed here
                    // and below, so a null emission would throw NullPointerException.
                    final boolean hasSystemPip = instance.platformSpecificImplementationsFactory.hasSystemFeature("ca.evtara.fiberemote.feature.pip.key");
                    final boolean isManaged = PlatformIdentifier.getCurrent() == PlatformIdentifier.MANAGED;

                    // The launcher message needs both the LAUNCHER_NAVIGATION flag and either a
                    // system PIP feature or a managed platform. With the flag on but neither of
                    // those, the plain TV PIP message is used while the style below is still PIP.
                    final CoreLocalizedStrings coreLocalizedStrings = (input && (hasSystemPip || isManaged)) ? CoreLocalizedStrings.TOAST_LAUNCHER_TV_PIP_MESSAGE : CoreLocalizedStrings.TOAST_TV_PIP_MESSAGE;
                    // The icon is chosen separately from the message, and a managed platform wins
                    // over a system PIP feature. Cases: input false gives NONE; input true on a
                    // managed platform gives TOAST_ICON_PIP_7802 even when the system feature is
                    // also present; input true with only the system feature gives TOAST_ICON_PIP;
                    // input true with neither gives NONE.
                    final ApplicationResource avantLinkWhiteIcon = input && isManaged ? ApplicationResource.TOAST_ICON_PIP_7802 : (input && hasSystemPip ? ApplicationResource.TOAST_ICON_PIP : ApplicationResource.NONE);
                    // Style follows the flag alone. For example, flag on with no system PIP
                    // feature on an unmanaged platform yields TOAST_TV_PIP_MESSAGE with Style.PIP
                    // and no icon.
                    final Toast.Style style = input ? Toast.Style.PIP : Toast.Style.INFO;

                    return new CoreLocalizedStringToastImpl(coreLocalizedStrings, style, avantLinkWhiteIcon);
                }
            });
            // The monitor is also gated by a separate flag, PICTURE_IN_PICTURE_TOAST, taken from
            // the same session configuration stream.
            final SCRATCHObservable<Boolean> contextInfoToastPipEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_TOAST));
            final SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode = instance.provideMediaPlayer().mode();
            return new TvPipMonitor(contextInfoToastPipEnabled, launcherPipToast, mediaPlayerMode, preferences, instance.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DebugProxyManager> debugProxyManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugProxyManager>() {
        @Override
        public DebugProxyManager initialize(BaseEnvironment instance) {
            return new DebugProxyManager(instance.provideApplicationPreferences());
        }
    });
}
