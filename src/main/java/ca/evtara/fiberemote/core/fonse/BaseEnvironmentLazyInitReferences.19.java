package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.analytics.impl.PlaybackQualityOfExperienceReportingServiceImpl;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.card.IntegrationTestCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorDownload;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorMobilityExclusive;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorSubscription;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelFactoryImpl;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.web.WebCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftEndDateAvailabilityPeriodImpl;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.OptionsCardViewModelControllerFactoryImpl;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactoryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.AutoStartNextPlayableNotificationFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.TargetedCustomerMessagingViewModelFactoryImpl;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactory;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactoryImpl;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProviderImpl;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.AssetStatusPropertiesTransformer;
import ca.evtara.fiberemote.core.universal.usecases.AvailabilityResultSubscriptionCalculator;
import ca.evtara.fiberemote.core.universal.usecases.UniversalProgramSchedulesUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.AvailabilityResultFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalCardUseCasesFactoryImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class regroups every lazy init references of the BaseEnvironment
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Built from the application preferences alone, the first time it is requested.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackQualityOfExperienceReportingService> playbackQualityOfExperienceReportingService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackQualityOfExperienceReportingService>() {
        @Override
        public PlaybackQualityOfExperienceReportingService initialize(BaseEnvironment baseEnvironment) {
            return new PlaybackQualityOfExperienceReportingServiceImpl(baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The timeshift availability factory reads its settings from the application preferences
     * passed here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshiftAvailabilityPeriod.Factory> epgChannelTimeshiftAvailabilityPeriodFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshiftAvailabilityPeriod.Factory>() {
        @Override
        public EpgChannelTimeshiftAvailabilityPeriod.Factory initialize(BaseEnvironment baseEnvironment) {
            return new EpgChannelTimeshiftEndDateAvailabilityPeriodImpl.Factory(baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The notification factory needs both the date provider and the clock, together with the
     * preferences.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AutoStartNextPlayableNotification.Factory> autoStartNextPlayableNotificationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutoStartNextPlayableNotification.Factory>() {
        @Override
        public AutoStartNextPlayableNotification.Factory initialize(BaseEnvironment baseEnvironment) {
            return new AutoStartNextPlayableNotificationFactory(baseEnvironment.provideDateProvider(), baseEnvironment.provideClock(), baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The declared type is the interface, but the initializer returns the concrete
     * UniversalCardUseCasesFactoryImpl. The reference still exposes only the interface.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalCardUseCasesFactory> universalUseCasesFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalCardUseCasesFactory>() {
        @Override
        public UniversalCardUseCasesFactoryImpl initialize(BaseEnvironment baseEnvironment) {
            // Both UHD observables come from one service instance and are passed to the factory as
            // values, SVOD first and then TVOD. Swapping them would give each content type the
            // other's UHD rule.
            UhdAvailabilityService uhdAvailabilityService = baseEnvironment.provideUhdAvailabilityService();
            SCRATCHObservable<Boolean> uhdAllowedOnDeviceSvod = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.SVOD);
            SCRATCHObservable<Boolean> uhdAllowedOnDeviceTvod = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.TVOD);
            return new UniversalCardUseCasesFactoryImpl(
                    baseEnvironment.provideUniversalAssetsUseCaseFactory(),
                    baseEnvironment.provideUniversalVodSeriesInfoService(),
                    baseEnvironment.provideUniversalVodSeriesAssetsService(),
                    baseEnvironment.provideVodSeriesInfosTransformer(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideTransactionServiceProvider(),
                    baseEnvironment.provideVodAssetsTransformer(),
                    baseEnvironment.provideContinueEnjoyingRepository(),
                    baseEnvironment.provideAssetActionFactory(),
                    baseEnvironment.provideDownloadAssetService(),
                    baseEnvironment.provideUniversalProgramSchedulesUseCaseFactory(),
                    baseEnvironment.provideUniversalLiveSeriesInfoService(),
                    baseEnvironment.provideUniversalProgramSchedulesTransformer(),
                    uhdAllowedOnDeviceSvod,
                    uhdAllowedOnDeviceTvod);
        }
    });

    /**
     * This factory gets the session configuration including its pending state, narrowed to the
     * master TV account. It therefore sees account changes before the configuration settles,
     * unlike the consumers that use provideSessionConfiguration.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionSelectorTransformerFactory> assetActionSelectorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionSelectorTransformerFactory>() {
        @Override
        public AssetActionSelectorTransformerFactory initialize(BaseEnvironment baseEnvironment) {
            return new AssetActionSelectorTransformerFactoryImpl(
                    baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    baseEnvironment.provideApplicationPreferences()
            );
        }
    });

    /**
     * The options card factory passed in is the integration-test wrapper held by
     * optionsCardViewModelControllerFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ViewModelControllerFactory> viewModelControllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ViewModelControllerFactory>() {
        @Override
        public ViewModelControllerFactory initialize(BaseEnvironment baseEnvironment) {
            return new ViewModelControllerFactoryImpl(
                    baseEnvironment.provideOptionsCardViewModelControllerFactory(),
                    baseEnvironment.provideDialChannelUseCase(),
                    baseEnvironment.provideScreensaverUseCase(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideTargetedCustomerMessagingViewModelFactory(),
                    baseEnvironment.provideOnScreenPurchaseControllerViewModelFactory()
            );
        }
    });

    /**
     * The reference holds the integration-test wrapper, not the plain implementation. Every
     * consumer, including viewModelControllerFactory, gets the wrapper, and the inner
     * OptionsCardViewModelControllerFactoryImpl is reachable only through it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestOptionsCardViewModelControllerFactory> optionsCardViewModelControllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestOptionsCardViewModelControllerFactory>() {
        @Override
        public IntegrationTestOptionsCardViewModelControllerFactory initialize(BaseEnvironment baseEnvironment) {
            return new IntegrationTestOptionsCardViewModelControllerFactory(
                    new OptionsCardViewModelControllerFactoryImpl(
                            baseEnvironment.provideUniversalUseCasesFactory(),
                            baseEnvironment.provideUniversalAssetStringFormatter(),
                            baseEnvironment.provideNavigationService(),
                            baseEnvironment.provideHeaderButtonFactory().playOnButton(),
                            baseEnvironment.provideCardLogoInfoManagerFactory(),
                            baseEnvironment.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                            baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.OPTIONS_CARDS_HIDE_FIRST_SECTION_TITLE_WHEN_SAME_AS_TITLE)),
                            baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE)),
                            baseEnvironment.provideMetaUserInterfaceService()
                    )
            );
        }
    });
    /**
     * Initializer has a single method, so a lambda is enough here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TargetedCustomerMessagingViewModelFactory> targetedCustomerMessagingViewModelFactory = new LazyInitReferenceWithContext<>(
            baseEnvironment -> new TargetedCustomerMessagingViewModelFactoryImpl(baseEnvironment.provideCampaignTargetedCustomerMessagingUseCase())
    );
    /**
     * The formatter gets both the standard and the accessible date formatters, plus the date
     * provider for relative dates.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetStringFormatter> universalAssetStringFormatter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalAssetStringFormatter>() {
        @Override
        public UniversalAssetStringFormatter initialize(BaseEnvironment baseEnvironment) {
            return new UniversalAssetStringFormatter(baseEnvironment.provideDateFormatter(), baseEnvironment.provideDateFormatterAccessible(),
                    baseEnvironment.provideDateProvider());
        }
    });

    /**
     * The mobile decorator wraps the shared card decorator factory, so it gets the
     * integration-test wrapper as well.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MobileCardDecoratorFactory> mobileCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileCardDecoratorFactory>() {
        @Override
        public MobileCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new MobileCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideMobileCardSectionTransformerFactory(),
                    baseEnvironment.provideHeaderButtonFactory(),
                    baseEnvironment.provideOperationQueue(),
                    baseEnvironment.providePlatformSpecificImplementationsFactory().provideFirebaseLogger()
            );
        }
    });

    /**
     * The transaction feature flag is passed as an observable, not a snapshot, so the decorator
     * factory follows configuration changes after it is built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TvCardDecoratorFactory> tvCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvCardDecoratorFactory>() {
        @Override
        public TvCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new TvCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideTimerFactory(),
                    baseEnvironment.provideHorizontalCardSectionFlowPanelFactory(),
                    baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS))
            );
        }
    });

    /**
     * One empty HashMap is created per reference and handed out as is. It is never copied, so
     * every caller of provideMutableRegisteredCardDecorators, including the card decorator factory
     * below, sees and changes the same map.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, Map<String, CardDecorator2>> mutableRegisteredCardDecorators = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, Map<String, CardDecorator2>>() {
        @Override
        public Map<String, CardDecorator2> initialize(BaseEnvironment baseEnvironment) {
            return new HashMap<>();
        }
    });

    /**
     * The web decorator also builds on the shared card decorator factory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, WebCardDecoratorFactory> webCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WebCardDecoratorFactory>() {
        @Override
        public WebCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new WebCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideReceiversService(),
                    baseEnvironment.provideMetaUserInterfaceService()
            );
        }
    });

    /**
     * Everything here is built in place and nothing is taken from the environment, so the context
     * argument is unused. The three label calculators are given to the label factory in this
     * order: download, subscription, mobility exclusive.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AssetStatusPropertiesTransformer> assetStatusPropertiesTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetStatusPropertiesTransformer>() {
        @Override
        public AssetStatusPropertiesTransformer initialize(BaseEnvironment baseEnvironment) {
            return new AssetStatusPropertiesTransformer(
                    new CardStatusLabelFactoryImpl(Arrays.asList(
                            new CardStatusLabelCalculatorDownload(),
                            new CardStatusLabelCalculatorSubscription(),
                            new CardStatusLabelCalculatorMobilityExclusive()
                    )),
                    new AvailabilityResultFactoryImpl(TiCollectionsUtils.listOf(new AvailabilityResultSubscriptionCalculator()))
            );
        }
    });

    /**
     * As with the options card factory, the cached value is the integration-test wrapper around
     * CardDecoratorFactoryImpl. It receives the shared mutable decorator map and the
     * integration-test component registrations.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCardDecoratorFactory> cardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestCardDecoratorFactory>() {
        @Override
        public IntegrationTestCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new IntegrationTestCardDecoratorFactory(new CardDecoratorFactoryImpl(
                    baseEnvironment.provideHorizontalCardSectionFlowPanelFactory(),
                    baseEnvironment.provideUniversalUseCasesFactory(),
                    baseEnvironment.provideChannelCardUseCasesFactory(),
                    baseEnvironment.provideParentalControlService(),
                    baseEnvironment.provideAssetActionButtonsFactory(),
                    baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS)),
                    baseEnvironment.provideAssetActionsTransformer(),
                    baseEnvironment.providePlaybackAvailabilityService2(),
                    baseEnvironment.provideUhdAvailabilityService(),
                    baseEnvironment.provideCardButtonProviderFactory().newChannelCardButtonProvider(),
                    baseEnvironment.provideLiveItemsPanelProvider(),
                    baseEnvironment.provideMutableRegisteredCardDecorators(),
                    baseEnvironment.provideCardService(),
                    baseEnvironment.provideUniversalVodSeriesInfoService(),
                    baseEnvironment.provideUniversalVodSeriesAssetsService(),
                    baseEnvironment.provideAssetActionSelectorFactory(),
                    baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState()),
                    baseEnvironment.provideAllCellDecoratorFactories(),
                    baseEnvironment.provideIntegrationTestComponentRegistrations(),
                    baseEnvironment.providePanelsProviderFactory(),
                    baseEnvironment.provideOnScreenPurchaseUseCaseFactory().getOfferForChannelUseCase(),
                    baseEnvironment.provideCardButtonProviderFactory().newSeriesCardButtonsProvider(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideSessionConfiguration(),
                    baseEnvironment.provideSearchService(),
                    baseEnvironment.providePvrService(),
                    baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.providePersonExcerptCardFactory()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionsTransformer> assetActionsTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionsTransformer>() {
        @Override
        public AssetActionsTransformer initialize(BaseEnvironment baseEnvironment) {
            // Uses the same trio of date provider and two formatters as the string formatter, so
            // action labels and asset strings stay consistent.
            return new AssetActionsTransformer(baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideDateFormatter(), baseEnvironment.provideDateFormatterAccessible());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalProgramSchedulesUseCaseFactory> universalProgramSchedulesUseCaseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalProgramSchedulesUseCaseFactory>() {
        @Override
        public UniversalProgramSchedulesUseCaseFactory initialize(BaseEnvironment baseEnvironment) {
            // Both cache sizes are read once, when this factory is first built. Changing those
            // preferences later does not resize the caches of the instance already held here.
            ReadOnlyApplicationPreferences applicationPreferences = baseEnvironment.provideApplicationPreferences();
            // The same mock repository object fills two separate constructor parameters, so both
            // roles share one state.
            MockRepositoryImpl mockRepository = baseEnvironment.provideMockRepository();
            return new UniversalProgramSchedulesUseCaseFactoryImpl(
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideEpgChannelService(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_ASSETS_PROGRAM_SCHEDULES_CACHE_SIZE),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_PROGRAM_SCHEDULES_CACHE_SIZE),
                    mockRepository, mockRepository);
        }
    });

    /**
     * The live panel provider shares the environment's date, formatting, EPG, navigation and
     * analytics services instead of creating its own.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LiveItemsPanelProvider> liveItemsPanelProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LiveItemsPanelProvider>() {
        @Override
        public LiveItemsPanelProvider initialize(BaseEnvironment baseEnvironment) {
            return new LiveItemsPanelProviderImpl(
                    baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideDateFormatter(),
                    baseEnvironment.provideDateFormatterAccessible(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.provideNavigationService(),
                    baseEnvironment.provideAlarmClock(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideAnalyticsService()
            );
        }
    });

    /**
     * Builds the clock label once and keeps it. The text follows the clock minute by minute, but
     * while the screenshot-test preference is true it shows the fixed "12:00" instead, so captured
     * screens never depend on the real time of day.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MetaLabel> wallClockLabel = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaLabel>() {
        @Override
        public MetaLabel initialize(BaseEnvironment baseEnvironment) {
            final DateFormatter dateFormatter = baseEnvironment.provideDateFormatter();

            // The preference is true while a screenshot test runs, so it is inverted here. The
            // time stream passes through only while this value is true.
            final SCRATCHObservable<Boolean> screenshotTestNotRunning = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SCREENSHOT_TEST_IS_RUNNING)
                    .map(SCRATCHMappers.isFalse());

            // tickByMinute bounds updates to one per minute. Formatting uses HOUR_MINUTES, so
            // seconds never appear, and each tick yields a string like "9:05" or "21:05" depending
            // on the formatter.
            final SCRATCHObservable<String> timeLabelObservable = baseEnvironment.provideClock().tickByMinute()
                    .map(new SCRATCHSerializableFunction<SCRATCHMoment, String>() {
                        @Override
                        public String apply(SCRATCHMoment currentTime) {
                            return dateFormatter.formatTime(currentTime.toInstant(), DateFormatter.TimeFormat.HOUR_MINUTES);
                        }
                    })
                    .compose(SCRATCHTransformers.onlyWhenWithFallback(screenshotTestNotRunning, "12:00"))
                    .share();

           return MetaLabelExImpl.builder()
                    .text(timeLabelObservable)
                    .build();
        }
    });

    /**
     * This only forwards to the platform-specific factory. After first use, the memory service is
     * kept by this reference rather than requested from the platform on every call.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MemoryService> memoryService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MemoryService>() {
        @Override
        public MemoryService initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideMemoryService();
        }
    });

    /**
     * share lets every observer of this flag reuse one mapped stream instead of composing the
     * feature lookup again for each subscriber.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> accessibilityAddHeaderItemsCountToPanelAccessibleDescription = new LazyInitReferenceWithContext<>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment baseEnvironment) {
                    return baseEnvironment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ACCESSIBILITY_ADD_HEADER_ITEMS_COUNT_TO_PANEL_ACCESSIBLE_DESCRIPTION))
                            .share();
                }
            }
    );


}
