package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactoryImpl;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCase;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCaseImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftFactoryImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftProviderImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.RightsRegulatedDecoratorBuilderImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelRecordedRecordingsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelShowsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelRecordedRecordingsUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelShowsUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelTimeshiftUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.EpgChannelToEpgScheduleItemMapperImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.GetPlayableBookmarkUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartPlaybackFromPlayableMapperImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartPlaybackUseCaseProviderImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartTimeshiftPlaybackUseCaseImpl;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactoryImpl;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHDurationMappers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.impl.UhdAvailabilityServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalLiveSeriesInfoServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalVodSeriesAssetsServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalVodSeriesInfoServiceImpl;
import ca.evtara.fiberemote.core.universal.usecases.UniversalAssetUseCaseFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalAssetUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalSmartPlayActionUseCaseImpl;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

/**
 * Lazily initialized service, use case and factory references of the environment.
 * Each reference builds its value from the environment on first access.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * The platform-specific factory creates the image service, so its behaviour depends on the
     * platform.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestImageService> integrationTestImageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestImageService>() {
        @Override
        public IntegrationTestImageService initialize(BaseEnvironment context) {
            // The bucket URL and credentials are passed as adapters over their preference keys
            // rather than as resolved strings. The middle argument is a fixed literal.
            return context.platformSpecificImplementationsFactory.integrationTestImageService(new MutableStringAdapterFromApplicationPreferences(context.provideApplicationPreferences(), FonseApplicationPreferenceKeys.INTEGRATION_TESTS_IMAGES_BUCKET_URL ),
                    "nscreen-integration-tests",
                    new MutableStringAdapterFromApplicationPreferences(context.provideApplicationPreferences(), FonseApplicationPreferenceKeys.INTEGRATION_TESTS_IMAGES_BUCKET_CREDENTIALS )
            );
        }
    });

    /**
     * The declared type is the interface, while the initializer returns the implementation. Java
     * allows this narrower return type on the override.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MaxBitrateObservableFactory> maxBitrateObservableFactory = new LazyInitReferenceWithContext<BaseEnvironment, MaxBitrateObservableFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MaxBitrateObservableFactory>() {
        @Override
        public MaxBitrateObservableFactoryImpl initialize(BaseEnvironment context) {
            // The three feature observables all come from the same session configuration and carry
            // the same kind of value, so the constructor cannot tell them apart by type. Swapping
            // two of them still compiles but wires the wrong feature to the wrong rule. Keep the
            // order in step with the constructor's parameters.
            return new MaxBitrateObservableFactoryImpl(context.provideApplicationPreferences(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_REDUCE_QUALITY)),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED)),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_IGNORE_STREAMING_QUALITY)),
                    context.provideNetworkStateService().networkType().map(NetworkType::isInHome)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StartPlaybackUseCase.Provider> startPlaybackUseCaseProvider = new LazyInitReferenceWithContext<BaseEnvironment, StartPlaybackUseCase.Provider>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StartPlaybackUseCase.Provider>() {
        @Override
        public StartPlaybackUseCase.Provider initialize(BaseEnvironment context) {
            // Both mapper factories are built only for this provider and handed to the timeshift
            // playback factory. The epg channel service is passed both to the schedule item mapper
            // and to the timeshift factory.
            StartPlaybackFromPlayableMapperImpl.Factory startPlaybackFromPlayableMapperFactory = new StartPlaybackFromPlayableMapperImpl.Factory(context.provideToaster(), context.provideMediaPlayer());
            EpgChannelToEpgScheduleItemMapperImpl.Factory epgChannelToEpgScheduleItemMapperFactory = new EpgChannelToEpgScheduleItemMapperImpl.Factory(context.providePlaybackAvailabilityService(),
                    context.provideEpgChannelService());
            // upCast only widens the session configuration observable's element type to match the
            // constructor. The emitted values are the same objects.
            return new StartPlaybackUseCaseProviderImpl(
                    context.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    new StartTimeshiftPlaybackUseCaseImpl.Factory(
                            context.provideEpgChannelTimeshiftProvider(),
                            startPlaybackFromPlayableMapperFactory,
                            epgChannelToEpgScheduleItemMapperFactory,
                            context.provideEpgChannelService()
                    )
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase> getAvailableEpgChannelTimeshiftUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase>() {
        @Override
        public GetAvailableEpgChannelTimeshiftUseCase initialize(BaseEnvironment context) {
            // Both a date provider and a device time clock are passed, next to the timeshift
            // availability period factory also used by the timeshift provider. The parental lock
            // observable lets availability follow the session lock state.
            return new GetAvailableEpgChannelTimeshiftUseCaseImpl(
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideEpgChannelTimeshiftFactory(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDateProvider(), context.provideDeviceTimeClock(),
                    context.provideParentalControlService().isParentalControlSessionLockedObservable());
        }
    });

    /**
     * This takes the same parental lock observable as the timeshift use case, so shows and
     * timeshift react to one lock state.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelShowsUseCase> getAvailableEpgChannelShowsUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelShowsUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelShowsUseCase>() {
        @Override
        public GetAvailableEpgChannelShowsUseCase initialize(BaseEnvironment context) {
            return new GetAvailableEpgChannelShowsUseCaseImpl(
                    context.provideSearchService(),
                    context.provideDateProvider(),
                    context.provideParentalControlService().isParentalControlSessionLockedObservable());
        }
    });

    /**
     * Only the recordings observable of the PVR service is handed over, not the service itself.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase> getAvailableEpgChannelRecordedRecordingsUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase>() {
        @Override
        public GetAvailableEpgChannelRecordedRecordingsUseCase initialize(BaseEnvironment context) {
            return new GetAvailableEpgChannelRecordedRecordingsUseCaseImpl(
                    context.providePvrService().recordings());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetUseCaseFactory> universalAssetsUseCaseFactory = new LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetUseCaseFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalAssetUseCaseFactory>() {
        @Override
        public UniversalAssetUseCaseFactoryImpl initialize(BaseEnvironment context) {
            // Each cache size is read with getInt when this initializer runs, so it is fixed at
            // first access and later preference changes do not resize the cache. The fake-empty
            // debug flag is passed with observableValue, so it keeps following the preference.
            ApplicationPreferences applicationPreferences = context.provideApplicationPreferences();
            return new UniversalAssetUseCaseFactoryImpl(
                    context.provideMockRepository(),
                    context.provideParentalControlService(),
                    context.provideAnalyticsService(),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_ASSETS_USE_CASE_CACHE_SIZE),
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.UNIVERSAL_DEBUG_FAKE_VOD_ASSETS_EMPTY),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory()
            );
        }
    });

    /**
     * This only combines two factories from the environment. The universal use cases factory is
     * the one built by universalAssetsUseCaseFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalSmartPlayActionUseCase> universalSmartPlayActionUseCase = new LazyInitReferenceWithContext<BaseEnvironment, UniversalSmartPlayActionUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalSmartPlayActionUseCase>() {
        @Override
        public UniversalSmartPlayActionUseCase initialize(BaseEnvironment context) {
            return new UniversalSmartPlayActionUseCaseImpl(
                    context.provideUniversalUseCasesFactory(),
                    context.provideAssetActionSelectorFactory()
            );
        }
    });

    /**
     * The three channel use cases are fetched through the environment, so building this factory
     * also builds any of them not yet built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ChannelCardUseCase.Factory> channelCardUseCasesFactory = new LazyInitReferenceWithContext<BaseEnvironment, ChannelCardUseCase.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ChannelCardUseCase.Factory>() {
        @Override
        public ChannelCardUseCase.Factory initialize(BaseEnvironment context) {
            return new ChannelCardUseCaseImpl.Factory(context.provideEpgChannelService(),
                    context.provideGetAvailableEpgChannelTimeshiftUseCase(),
                    context.provideGetAvailableEpgChannelShowsUseCase(),
                    context.provideGetAvailableEpgChannelRecordedRecordingsUseCase());
        }
    });

    /**
     * This needs nothing from the context. The universal series services and the asset use case
     * factory all get this one repository through provideMockRepository.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MockRepositoryImpl> mockRepository = new LazyInitReferenceWithContext<BaseEnvironment, MockRepositoryImpl>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MockRepositoryImpl>() {
        @Override
        public MockRepositoryImpl initialize(BaseEnvironment context) {
            return new MockRepositoryImpl();
        }
    });

    /**
     * As with the other universal services, the cache size is an int taken from preferences when
     * this runs.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesInfoService> universalVodSeriesInfoService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesInfoService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalVodSeriesInfoService>() {
        @Override
        public UniversalVodSeriesInfoServiceImpl initialize(BaseEnvironment context) {
            return new UniversalVodSeriesInfoServiceImpl(
                    context.provideMockRepository(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_SERVICE_CACHE_SIZE),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory());
        }
    });

    /**
     * This also needs the series info service, which the environment builds first if it does not
     * exist yet.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesAssetsService> universalVodSeriesAssetsService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesAssetsService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalVodSeriesAssetsService>() {
        @Override
        public UniversalVodSeriesAssetsServiceImpl initialize(BaseEnvironment context) {
            return new UniversalVodSeriesAssetsServiceImpl(
                    context.provideMockRepository(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_ASSETS_SERVICE_CACHE_SIZE),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    context.provideUniversalVodSeriesInfoService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalLiveSeriesInfoService> universalLiveSeriesInfoService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalLiveSeriesInfoService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalLiveSeriesInfoService>() {
        @Override
        public UniversalLiveSeriesInfoService initialize(BaseEnvironment context) {
            // The cache size is the last argument here, but it is second in the VOD series
            // services. Check the parameter order before copying a call between them.
            return new UniversalLiveSeriesInfoServiceImpl(
                    context.provideMockRepository(),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_LIVE_SERIES_INFO_SERVICE_CACHE_SIZE)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionFactory> assetActionFactory = new LazyInitReferenceWithContext<BaseEnvironment, AssetActionFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionFactory>() {
        @Override
        public AssetActionFactory initialize(BaseEnvironment context) {
            // The pending-state session configuration is read once and every derived stream below
            // is composed from this one observable. Only the timeshift flag further down comes
            // from the plain session configuration, through FeaturesConfigurationTransformers
            // rather than the state-data variant.
            SCRATCHObservable sessionConfigurationWithStateObservable = context.provideSessionConfigurationWithPendingState();
            return new AssetActionFactoryImpl(
                    sessionConfigurationWithStateObservable.compose(SessionConfigurationTransformers.tvServices()),
                    TvAccountUtils.createIsAnyTypeOfGuestAccountObservableStateData(sessionConfigurationWithStateObservable),
                    sessionConfigurationWithStateObservable.compose(SessionConfigurationTransformers.masterTvAccount()),
                    context.provideMediaPlayer(),
                    context.providePlaybackAvailabilityService2(),
                    context.providePlaybackSubscriptionService(),
                    context.provideTransactionServiceProvider(),
                    context.provideMetaUserInterfaceService(),
                    context.provideMetaConfirmationDialogFactory(),
                    context.provideToaster(),
                    context.provideVodProvidersService(),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS)),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.allFeaturesEnabled(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER)),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_DOWNLOAD)),
                    context.provideWatchListServiceProvider(),
                    context.provideParentalControlService(),
                    context.provideDownloadAssetService(),
                    context.provideContinueEnjoyingRepository(),
                    context.provideRightsService(),
                    context.provideDownloadAndGoAvailability(),
                    context.provideAnalyticsService(),
                    context.provideUniversalVodSeriesInfoService(),
                    context.provideUniversalVodSeriesAssetsService(),
                    context.provideVodSeriesInfosTransformer(),
                    context.provideTuningService(),
                    context.provideWatchableDeviceService(),
                    context.provideMetaDialogFactory(),
                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.TVOD_PURCHASE_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS).map(SCRATCHDurationMappers.ofMillis()),
                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE),
                    context.provideDownloadAndGoStorageService(),
                    context.provideLocalPlaybackBookmarkService(),
                    context.provideNavigationService(),
                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                    context.provideEpgChannelTimeshiftProvider(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT)),
                    context.provideApplicationPreferences(),
                    context.provideDateProvider(),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideUhdAvailabilityService(),
                    context.provideBupTransactionRequirementService().isBupRequiredForTransaction(),
                    context.provideOnScreenPurchaseUseCaseFactory()
            );
        }
    });

    /**
     * This reads the device name and video capabilities from the same platform factory the asset
     * action factory uses. The asset action factory in turn takes this service through the
     * environment.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UhdAvailabilityService> uhdAvailabilityService = new LazyInitReferenceWithContext<BaseEnvironment, UhdAvailabilityService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UhdAvailabilityService>() {
        @Override
        public UhdAvailabilityService initialize(BaseEnvironment context) {
            return new UhdAvailabilityServiceImpl(
                    context.providePlatformSpecificImplementationsFactory().getDeviceName(),
                    context.provideApplicationPreferences(),
                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    context.provideCrashlyticsAdapter()
            );
        }
    });

    /**
     * This has no dependencies, so it can be built at any point of the startup order.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory> rightsRegulatedDecoratorBuilderFactory = new LazyInitReferenceWithContext<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory>() {
        @Override
        public RightsRegulatedDecoratorBuilder.Factory initialize(BaseEnvironment context) {
            return new RightsRegulatedDecoratorBuilderImpl.Factory();
        }
    });

    /**
     * This is a dependency chain: this factory needs the rights decorator builder factory, the
     * timeshift provider needs this factory, and the start-playback provider and asset action
     * factory need that provider. All of it is reached through the environment's provide methods,
     * so no initializer may ask, directly or through another, for the value it is building.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Factory> epgChannelTimeshiftFactory = new LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshift.Factory>() {
        @Override
        public EpgChannelTimeshift.Factory initialize(BaseEnvironment context) {
            return new EpgChannelTimeshiftFactoryImpl(context.provideRightsRegulatedDecoratorBuilderFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Provider> epgChannelTimeshiftProvider = new LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Provider>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshift.Provider>() {
        @Override
        public EpgChannelTimeshift.Provider initialize(BaseEnvironment context) {
            return new EpgChannelTimeshiftProviderImpl(
                    context.provideEpgChannelTimeshiftFactory(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideEpgChannelService(),
                    context.provideAlarmClock());
        }
    });

    /**
     * This uses providePlaybackAvailabilityService, whereas the asset action factory uses
     * providePlaybackAvailabilityService2. Keep the call that matches the parameter type.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetPlayableBookmarkUseCase> getPlayableBookmarkUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetPlayableBookmarkUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetPlayableBookmarkUseCase>() {
        @Override
        public GetPlayableBookmarkUseCase initialize(BaseEnvironment context) {
            return new GetPlayableBookmarkUseCaseImpl(
                context.providePlaybackAvailabilityService(),
                context.provideLocalPlaybackBookmarkService()
            );
        }
    });
}
