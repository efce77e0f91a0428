package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactoryDecorator;
import ca.evtara.fiberemote.core.downloadandgo.downloader.impl.FakeVideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueManager;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueOperationFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.CanAddToQueueStrategyComposite;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireEnoughDiskSpaceToAddToQueueStrategy;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerCoordinator;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducer;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.MutableApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.RecordingContentItemFactoryImpl;
import ca.evtara.fiberemote.core.state.ApplicationStateReporter;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.state.impl.DownloadsStateReporter;
import ca.evtara.fiberemote.core.state.impl.ParentalControlStateReporter;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastCoordinator;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.impl.ReminderContentItemFactoryImpl;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodProviderTransformer;
import ca.evtara.fiberemote.core.vod.entity.LocalVodProvidersCache;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformV3;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProvidersServiceImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the lazily initialized services of BaseEnvironment. Each initializer receives the
 * environment as its context and gets its dependencies through its provide methods, so services
 * are built in the order those calls demand, not in field order.
 */
final class BaseEnvironmentLazyInitReferences {
    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationStateReporter> applicationStateReporterService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationStateReporter>() {
        @Override
        public ApplicationStateReporter initialize(BaseEnvironment context) {
            // The parental control reporter follows the parental control service's active-state
            // observable.
            ParentalControlStateReporter parentalControlStateReporter = new ParentalControlStateReporter(context.provideParentalControlService().isParentalControlActive());
            // Only recordings of the current TV account with the DOWNLOADED status are reported.
            // Every other status is filtered out by the status set passed here.
            DownloadsStateReporter downloadsStateReporter = new DownloadsStateReporter(
                    context.provideDownloadAssetObservableFactory()
                            .recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED))
                            .compose(Transformers.stateDataSuccessValue()),
                    context.provideDownloadAssetCheckOutStorage());
            // The reporter follows application state changes and combines them with the parental
            // control and downloads reporters built above.
            return new ApplicationStateReporter(context.providePlaybackQualityOfExperienceReportingService(),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideDispatchQueue(),
                    context.provideAnalyticsService(),
                    context.provideApplicationPreferences(),
                    parentalControlStateReporter,
                    downloadsStateReporter);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, StickyToastCoordinator> stickyToastCoordinator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StickyToastCoordinator>() {
        @Override
        public StickyToastCoordinator initialize(BaseEnvironment context) {
            StickyToastProducerFactory stickyToastProducerFactory = context.provideStickyToastProducerFactory();
            // Producers are registered in this order. Arrays.asList gives a fixed-size list, so
            // producers cannot be added to it afterwards.
            List<StickyToastProducer> producers = Arrays.asList(
                    stickyToastProducerFactory.newNoNetworkConnectionStickyToastProducer(),
                    stickyToastProducerFactory.newNoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer(),
                    stickyToastProducerFactory.newLostWifiAccountStickyToastProducer()
            );
            return new StickyToastCoordinator(context.provideToaster(), producers);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerCoordinator> noticeBannerCoordinator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBannerCoordinator>() {
        @Override
        public NoticeBannerCoordinator initialize(BaseEnvironment context) {
            // The coordinator is built with exactly one producer, for the private relay banner.
            List<NoticeBannerProducer> producers = Arrays.asList(
                    context.provideNoticeBannerProducerFactory().newPrivateRelayNoticeBannerProducer()
            );
            return new NoticeBannerCoordinator(context.provideNoticeBanner(), producers);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationService> localNotificationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationService>() {
        @Override
        public LocalNotificationService initialize(BaseEnvironment context) {
            // The master TV account id stream is composed with stateDataSuccessValue before it
            // reaches the service.
            return new LocalNotificationServiceImpl(new BaseEnvironmentSerializableStandIns.LocalNotificationServiceSSI(),
                    context.provideNavigationService(),
                    context.provideMetaUserInterfaceService(),
                    context.provideToaster(),
                    context.provideDateProvider(),
                    context.provideNotificationAuthorizationService(),
                    context.providePlatformSpecificImplementationsFactory().createLocalNotificationScheduler(),
                    context.provideLocalNotificationStore(),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideMasterTvAccountId().compose(Transformers.stateDataSuccessValue()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ReminderContentItemFactory> reminderContentItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReminderContentItemFactory>() {
        @Override
        public ReminderContentItemFactory initialize(BaseEnvironment context) {
            return new ReminderContentItemFactoryImpl(context.provideProgramDetailService(),
                    context.provideEpgChannelService(),
                    context.provideArtworkService(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideMetaUserInterfaceService(),
                    context.provideLocalNotificationService(),
                    context.provideAnalyticsService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StbControlService> stbControlService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StbControlService>() {
        @Override
        public StbControlService initialize(BaseEnvironment context) {
            // Created by the platform-specific service factory; this class adds no configuration
            // of its own.
            return context.providePlatformSpecificServiceFactory().createStbControlService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UriConfigurationService> uriConfigurationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UriConfigurationService>() {
        @Override
        public UriConfigurationService initialize(BaseEnvironment context) {
            return new UriConfigurationService(context.provideApplicationPreferences(), context.providePlatformSpecificImplementationsFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VideoDownloaderOperationFactory> videoDownloaderOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VideoDownloaderOperationFactory>() {
        @Override
        public VideoDownloaderOperationFactory initialize(BaseEnvironment context) {
            // This is the factory the environment provides for the platform downloader.
            return context.providePlatformSpecificServiceFactory().provideVideoDownloaderOperationFactory();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueOperationFactory> downloadAssetQueueOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueOperationFactory>() {
        @Override
        public DownloadAssetQueueOperationFactory initialize(BaseEnvironment context) {
            // Debug mode, preferred audio codecs and the surround blocklist come from application
            // preferences. Surround sound availability comes from the SURROUND_SOUND feature flag
            // in the session configuration.
            return new DownloadAssetQueueOperationFactoryImpl(
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideDownloadAssetObservableFactory(),
                    context.provideDownloadAssetMetaDataOperationFactory(),
                    context.provideDownloadAssetMetaInfoStorage(),
                    createVideoDownloaderOperationFactoryDecorator(context),
                    context.provideDownloadAssetsStorageManager(),
                    context.providePlaybackNativeDrmHeaderProviderFactory(),
                    new AudioLanguageSelectorImpl(context.provideApplicationPreferences()),
                    booleanFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE),
                    stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PREFERRED_AUDIO_CODECS),
                    stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SURROUND_SOUND))
            );
        }

        // Both the platform factory and the fake factory are always created. The decorator
        // receives the preference values that govern which one it uses: the fake flag, the asset
        // id restriction and the certificate, license and streaming URL overrides.
        private VideoDownloaderOperationFactoryDecorator createVideoDownloaderOperationFactoryDecorator(BaseEnvironment context) {
            CoreString fakeDownloaderForAssetId = stringFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_ONLY_FOR_ASSET_ID);
            CoreBoolean useFakeDownloader = booleanFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER);
            // Taken from the environment rather than created here, so the decorator wraps whatever
            // factory the environment provides.
            VideoDownloaderOperationFactory platformFactory = context.provideVideoDownloaderOperationFactory();
            // Passed as an observable rather than a single read, so the fake factory receives
            // later changes to the completion state preference.
            SCRATCHObservable downloadStatusSCRATCHObservable = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_WITH_STATE);
            CoreInt delayToCompleteInSeconds = integerFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_DELAY_IN_SECONDS);
            CoreString urlCertificateOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE);
            CoreString urlLicenseOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE);
            CoreString urlStreamingOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE);
            MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory = context.provideTimerFactory();
            FakeVideoDownloaderOperationFactory fakeVideoDownloaderOperationFactory = new FakeVideoDownloaderOperationFactory(downloadStatusSCRATCHObservable, delayToCompleteInSeconds, mobileApplicationStateAwareTimerFactory);
            return new VideoDownloaderOperationFactoryDecorator(platformFactory, fakeVideoDownloaderOperationFactory, useFakeDownloader, fakeDownloaderForAssetId, urlCertificateOverride, urlLicenseOverride, urlStreamingOverride);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RequireEnoughDiskSpaceToAddToQueueStrategy> requireEnoughDiskSpaceToAddToQueueStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireEnoughDiskSpaceToAddToQueueStrategy>() {
        @Override
        public RequireEnoughDiskSpaceToAddToQueueStrategy initialize(BaseEnvironment context) {
            // Observed rather than read once, so changes to the storage limit reach the strategy
            // after it is built. The key name gives the unit as megabytes.
            SCRATCHObservable<Integer> limitInMegaBytes = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES);
            return new RequireEnoughDiskSpaceToAddToQueueStrategy(
                    context.provideDeviceSpaceUsageService(),
                    context.provideDownloadAssetEstimatedSizeCalculator(),
                    context.provideMetaUserInterfaceService(),
                    context.provideNavigationService(),
                    context.provideDownloadAssetQueueOperationFactory(),
                    context.provideAnalyticsService(),
                    limitInMegaBytes
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CanAddToQueueStrategy> canAddToQueueCompositeStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanAddToQueueStrategy>() {
        @Override
        public CanAddToQueueStrategy initialize(BaseEnvironment context) {
            return new CanAddToQueueStrategyComposite(new BaseEnvironmentSerializableStandIns.CanAddToQueueCompositeStrategySSI(),
                    getCanAddToQueueStrategies(context),
                    context.provideDownloadAndGoDispatchSerialQueue());
        }

        // Builds the composite's strategies in a fixed order: BUP login first, then the optional
        // disk space check, then the allowed network state check. The capacity of 3 is the most
        // entries this method can add.
        private List<CanAddToQueueStrategy> getCanAddToQueueStrategies(BaseEnvironment context) {
            List<CanAddToQueueStrategy> canAddToQueueStrategies = new ArrayList<CanAddToQueueStrategy>(3);
            canAddToQueueStrategies.add(context.provideRequireBupLoginToAddToQueueStrategy());

            // Read once, when the composite is built. Changing this preference later neither adds
            // nor removes the disk space strategy from an already built composite.
            boolean spaceStorageMonitoringEnabled = context.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ENABLED);
            if (spaceStorageMonitoringEnabled) {
                // Only present when monitoring is enabled. With it disabled the list holds two
                // strategies.
                canAddToQueueStrategies.add(context.provideRequireEnoughDiskSpaceToAddToQueueStrategy());
            }

            canAddToQueueStrategies.add(context.provideRequireAllowedNetworkStateToAddToQueueStrategy());
            return canAddToQueueStrategies;
        }

    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetService> downloadAssetService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetService>() {
        @Override
        public DownloadAssetService initialize(BaseEnvironment context) {
            // Runs before the service is constructed, so the service never starts while these two
            // entries are still stored.
            deleteDeprecatedApplicationPreferences(context);

            return new DownloadAssetServiceImpl(new BaseEnvironmentSerializableStandIns.DownloadAssetServiceSSI(),
                    context.provideDownloadAndGoDispatchSerialQueue(),
                    context.provideDownloadAssetQueueInfoObservable(),
                    context.provideDateProvider(),
                    context.provideDownloadAssetsDiskAdapterComposition(),
                    context.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                    context.provideDownloadOperationService(),
                    context.provideDownloadAssetsObservable(),
                    context.provideRecordingAssetDownloadFinder(),
                    context.provideDispatchQueue(),
                    context.provideEpgChannelService(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.provideVodAssetObservableFactory(),
                    context.provideRightsService());
        }

        // Deletes two stored preference entries by their names. The keys are created here only to
        // name those entries.
        private void deleteDeprecatedApplicationPreferences(BaseEnvironment context) {
            MutableApplicationPreferences applicationPreferences = context.provideApplicationPreferences();
            applicationPreferences.deleteValue(new StringApplicationPreferenceKeyImpl("download.and.go.completed.downloads", ""));
            applicationPreferences.deleteValue(new StringApplicationPreferenceKeyImpl("download.and.go.deleted.downloads", ""));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingContentItemFactory> recordingContentItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingContentItemFactory>() {
        @Override
        public RecordingContentItemFactory initialize(BaseEnvironment context) {
            return new RecordingContentItemFactoryImpl(context.provideEpgScheduleItemRecordingMarkerFactory(),
                    context.provideProgramDetailService(),
                    context.provideArtworkService(),
                    context.provideDateProvider(),
                    context.provideNavigationService(),
                    context.provideEpgChannelService(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideAlarmClock(),
                    context.provideDownloadAssetService(),
                    context.provideAnalyticsService(),
                    context.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueManager> downloadAssetQueueManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueManager>() {
        @Override
        public DownloadAssetQueueManager initialize(BaseEnvironment context) {
            // Recording and VOD downloads are merged into one asset stream, so both kinds share
            // one queue.
            return new DownloadAssetQueueManager(context.provideDownloadAndGoDispatchSerialQueue(),
                    context.provideDownloadAssetQueueInfoObservable(),
                    context.provideDownloadAssetsObservable().compose(DownloadAssetsTransformers.asMergedNpvrAndVod()).compose(Transformers.stateDataSuccessValue()),
                    integerFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_MAX_CONCURRENT_DOWNLOADS),
                    context.provideDownloadAssetQueueState(),
                    context.provideDownloadEventsReporter(),
                    context.provideDateProvider(),
                    context.provideDownloadAssetQueueOperationFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodPlatformProvider> vodPlatformProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodPlatformProvider>() {
        @Override
        public VodPlatformProvider initialize(BaseEnvironment context) {
            // Does not use the context. The provider is built only from VodPlatformV3.map().
            return new VodPlatformProvider(VodPlatformV3.map());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodProviderTransformer> vodProviderTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodProviderTransformer>() {
        @Override
        public VodProviderTransformer initialize(BaseEnvironment context) {
            return new VodProviderTransformer(context.provideVodProvidersService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetsTransformer> vodAssetsTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetsTransformer>() {
        @Override
        public VodAssetsTransformer initialize(BaseEnvironment context) {
            // The transformer depends on the download asset service, so resolving it also brings
            // up that service.
            return new VodAssetsTransformer(context.provideDownloadAssetService(), context.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodProvidersService> vodProvidersService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodProvidersService>() {
        @Override
        public VodProvidersService initialize(BaseEnvironment context) {
            // The cache is created here and handed only to this service instance.
            LocalVodProvidersCache vodProvidersCache = new LocalVodProvidersCache(context.provideOperationQueue(), context.provideDispatchQueue(), context.provideStreamStore(), context.provideCrashlyticsAdapter());
            // True on every platform except CHICLET.
            boolean isMobilePlatform = PlatformIdentifier.getCurrent() != PlatformIdentifier.CHICLET;
            // The instance returned by registerSessionConfigurationAware is the one that gets
            // scheduled and returned below, so the refresh task and callers both use the
            // registered instance.
            VodProvidersService singleton = context.registerSessionConfigurationAware(
                    new VodProvidersServiceImpl(
                            new BaseEnvironmentSerializableStandIns.VodProvidersServiceSSI(),
                            context.provideFetchVodProvidersOperationFactory(),
                            context.provideMockRepository(),
                            vodProvidersCache,
                            context.provideToaster(),
                            isMobilePlatform));

            // The refresh interval comes from the VOD_PROVIDERS_REFRESH_INTERVAL_SECONDS
            // preference, and the task may run in both the foreground and the background
            // interactive states.
            context.provideTaskScheduler().registerNewRecurringTaskNoShortFirstRunInState(singleton.getRefreshVodProvidersTask(),
                    FonseApplicationPreferenceKeys.VOD_PROVIDERS_REFRESH_INTERVAL_SECONDS,
                    TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);

            return singleton;
        }
    });
}
