package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.ProgramDetailServiceImpl;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.asd.storage.impl.ProgramDetailJsonDiskStorageOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.DownloadEventsReporterImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetDownloadFinderImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetCheckInManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetMetaDataOperationFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetNotFoundManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadedAssetExpirationManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.RecordingAssetInErrorExpirationManager;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.IsDownloadAssetProgressStalledObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DeviceSpaceUsageServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.ForceRefreshDeviceSpaceUsageObservable;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetBuilderFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.HasEnoughStorageSpaceToDownloadObservableFactoryImpl;
import ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.playback.service.LocalPlaybackBookmarkCache;
import ca.evtara.fiberemote.core.playback.service.impl.LocalPlaybackBookmarkServiceImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporter;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporterImpl;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalPlaybackSessionFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Lazily created environment services for playback, EPG, downloads, storage and reporting.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Every field follows the same pattern. The initializer receives the environment as its
     * context and resolves its collaborators through the environment's provide methods, not
     * through sibling fields. Field order therefore does not fix creation order: an instance and
     * the chain behind it are built only when initialize runs.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackBookmarkService> localPlaybackBookmarkService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackBookmarkService>() {
        @Override
        public LocalPlaybackBookmarkService initialize(BaseEnvironment environment) {
            // The capacity preference is passed as a key rather than as a read value, so the cache
            // itself decides when to read it.
            LocalPlaybackBookmarkCache localPlaybackBookmarkCache = new LocalPlaybackBookmarkCache(environment.provideOperationQueue(),
                                                                                               environment.provideDispatchQueue(),
                                                                                               environment.provideStreamStore(),
                                                                                               environment.provideCrashlyticsAdapter(),
                                                                                               environment.provideApplicationPreferences(),
                                                                                               FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_BOOKMARK_SAVED_IN_CACHE);
            return new LocalPlaybackBookmarkServiceImpl(localPlaybackBookmarkCache);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackSessionFactory> localPlaybackSessionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackSessionFactory>() {
        @Override
        public LocalPlaybackSessionFactory initialize(BaseEnvironment environment) {
            // This depends on the bookmark service above, reached through the environment, so
            // first use of this factory may also build the bookmark cache.
            return new LocalPlaybackSessionFactoryImpl(environment.provideDownloadAssetCheckOutStorage(), environment.provideLocalPlaybackBookmarkService(), environment.getAzukiOwnerId());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalEpgChannelsCache> localEpgChannelsCache = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalEpgChannelsCache>() {
        @Override
        public LocalEpgChannelsCache initialize(BaseEnvironment environment) {
            return new LocalEpgChannelsCache(environment.provideOperationQueue(),
                environment.provideDispatchQueue(),
                environment.provideStreamStore(),
                environment.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StringSanitizer> stringSanitizer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StringSanitizer>() {
        @Override
        public StringSanitizer initialize(BaseEnvironment environment) {
            // The sanitizer comes from the platform factory, so its behaviour may differ per
            // platform.
            return environment.providePlatformSpecificImplementationsFactory().createStringSanitizer();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TaskScheduler> taskScheduler = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TaskScheduler>() {
        @Override
        public TaskScheduler initialize(BaseEnvironment environment) {
            // The scheduler is given the preferences object itself rather than values read from it
            // here.
            return new TaskScheduler(environment.provideTimerFactory(), environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ProgramDetailStorageOperationFactory> programDetailStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ProgramDetailStorageOperationFactory>() {
        @Override
        public ProgramDetailStorageOperationFactory initialize(BaseEnvironment environment) {
            // The EPG connector is looked up by class in the core scope at build time. The scope
            // must already hold an EpgV3Connector when this storage is first needed.
            return new ProgramDetailJsonDiskStorageOperationFactory(new BaseEnvironmentSerializableStandIns.ProgramDetailStorageSSI(),
                    environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideFonseCoreScope().get(EpgV3Connector.class),
                    environment.provideParentalControlService(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetMetaDataOperationFactory> downloadAssetMetaDataOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetMetaDataOperationFactory>() {
        @Override
        public DownloadAssetMetaDataOperationFactory initialize(BaseEnvironment environment) {
            // Both integration-test switches are passed as observables of the preference, not as
            // current values. Toggling them affects the factory after it has been built.
            SCRATCHObservable<Boolean> downloadAndGoFetchMetaDataErrorIntegrationTest = environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR);
            SCRATCHObservable downloadAndGoFetchMetaDataErrorValueIntegrationTest = environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR_VALUE);
            // This factory needs program detail storage, check-out storage and the device
            // enrollment. Building it builds the program detail storage above if that has not
            // happened yet.
            return new DownloadAssetMetaDataOperationFactoryImpl(new BaseEnvironmentSerializableStandIns.DownloadAssetMetaDataOperationFactorySSI(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideProgramDetailStorage(),
                    environment.provideFonseCoreScope().get(DownloadV3Connector.class),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.getSuccessfulDeviceEnrollment(),
                    environment.provideDownloadAssetEstimatedSizeCalculator(),
                    environment.provideDateProvider(),
                    environment.provideDownloadAndGoStorageService(),
                    integerFor(environment, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_VOD_ASSET_EXPIRATION_IN_SECONDS_FROM_NOW),
                    integerFor(environment, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_VOD_ASSET_WATCH_WINDOW_EXPIRATION_IN_MINUTES),
                    downloadAndGoFetchMetaDataErrorIntegrationTest,
                    downloadAndGoFetchMetaDataErrorValueIntegrationTest);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetObservableFactory> downloadAssetObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetObservableFactory>() {
        @Override
        public DownloadAssetObservableFactory initialize(BaseEnvironment environment) {
            // The account id arrives as state data, so the factory can be built before an account
            // is known.
            SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountId = environment.provideMasterTvAccountId();
            // This factory sits at the root of most download-related services below. Its first use
            // also builds the metadata operation factory.
            return new DownloadAssetObservableFactoryImpl(environment.provideOperationQueue(),
                                                          environment.provideDownloadAndGoDispatchSerialQueue(),
                                                          environment.provideDownloadAssetsObservable(),
                                                          masterTvAccountId,
                                                          environment.provideDownloadAssetMetaDataOperationFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, IsDownloadAssetProgressStalledObservableFactoryImpl> isDownloadAssetProgressStalledObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IsDownloadAssetProgressStalledObservableFactoryImpl>() {
        @Override
        public IsDownloadAssetProgressStalledObservableFactoryImpl initialize(BaseEnvironment environment) {
            // Only DOWNLOADING assets across all TV accounts feed this check. Both timing settings
            // are wrapped in preference adapters rather than read once. For example, a debounce of
            // 2 and a stall threshold of 60 mean list changes settle for 2 seconds and a download
            // is stalled after 60 seconds without progress.
            return new IsDownloadAssetProgressStalledObservableFactoryImpl(environment.provideDownloadAssetObservableFactory()
                                                                                      .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADING))
                                                                                      .compose(Transformers.stateDataSuccessValue()),
                                                                           environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                                                                           new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADING_ASSETS_CHANGES_DEBOUNCE_IN_SECONDS),
                                                                           new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_PROGRESS_CONSIDERED_STALLED_AFTER_INACTIVITY_IN_SECONDS));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetNotFoundManager> downloadAssetFileNotFoundManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetNotFoundManager>() {
        @Override
        public DownloadAssetNotFoundManager initialize(BaseEnvironment environment) {
            // The manager gets four separate asset streams from the same factory, one per status
            // set. In order they are: statuses to validate for a missing file, NOT_FOUND,
            // DOWNLOADING, and statuses to delete automatically. Each covers all TV accounts and
            // passes through stateDataSuccessValue. Swapping arguments would silently mix up the
            // sets, since all four share one type.
            return new DownloadAssetNotFoundManager(environment.provideDownloadAndGoDispatchSerialQueue(),
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToValidFileNotFound())
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.NOT_FOUND))
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADING))
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                                .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToTryAndDeleteAutomatically())
                                                                .compose(Transformers.stateDataSuccessValue())
                                                                ,
                                                    environment.provideDownloadAssetsStorageManager(),
                                                    environment.provideApplicationState().getStateChangedObservable(),
                                                    environment.provideDiskStorage(),
                                                    environment.provideDownloadOperationService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceSpaceUsageService> deviceSpaceUsageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceSpaceUsageService>() {
        @Override
        public DeviceSpaceUsageService initialize(BaseEnvironment environment) {
            // The refresh interval is read once with getInt when this service is first built.
            // Unlike the preference adapters above, a later change to the preference does not take
            // effect until the service is rebuilt. A stored value of 30 gives a 30-second
            // duration.
            SCRATCHObservable<SCRATCHNoContent> refreshDeviceSpaceUsageObservable = ForceRefreshDeviceSpaceUsageObservable.from(
                    environment.provideDownloadAssetObservableFactory(),
                    environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                    SCRATCHDuration.ofSeconds(environment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_REFRESH_TIME_IN_SECONDS)));
            // Only the active download asset storage is measured, taken from the storage manager
            // at build time.
            return new DeviceSpaceUsageServiceImpl(new BaseEnvironmentSerializableStandIns.DeviceSpaceUsageServiceSSI(),
                    environment.provideDispatchQueue(),
                    environment.provideOperationQueue(),
                    environment.provideDeviceSpaceUsageProvider(),
                    environment.provideDownloadAssetsStorageManager().activeDownloadAssetsStorage(),
                    refreshDeviceSpaceUsageObservable);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HasEnoughStorageSpaceToDownloadObservableFactoryImpl> downloadEnoughStorageObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HasEnoughStorageSpaceToDownloadObservableFactoryImpl>() {
        @Override
        public HasEnoughStorageSpaceToDownloadObservableFactoryImpl initialize(BaseEnvironment environment) {
            ApplicationPreferences applicationPreferences = environment.provideApplicationPreferences();
            // The working-queue assets of every TV account are counted against free space, not
            // just the current account's. The megabyte limit is observed, so a new value applies
            // without rebuilding. The preferences object is also passed whole.
            return new HasEnoughStorageSpaceToDownloadObservableFactoryImpl(
                    environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.queueIsWorkingStatuses()).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetEstimatedSizeCalculator(),
                    environment.provideDeviceSpaceUsageService(),
                    applicationPreferences,
                    environment.provideClock(),
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetDownloadFinder> recordingAssetDownloadFinder = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetDownloadFinder>() {
        @Override
        public RecordingAssetDownloadFinder initialize(BaseEnvironment environment) {
            // This finder covers only the current TV account, but every status. Its stream is not
            // passed through stateDataSuccessValue, so it receives state data rather than plain
            // values.
            return new RecordingAssetDownloadFinderImpl(environment.provideDownloadAssetObservableFactory()
                                                                   .recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses())
                                                                   );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadEventsReporter> downloadEventsReporter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadEventsReporter>() {
        @Override
        public DownloadEventsReporter initialize(BaseEnvironment environment) {
            // The downloaded-assets count is for the current TV account only.
            return new DownloadEventsReporterImpl(
                    new BaseEnvironmentSerializableStandIns.DownloadEventsReporterSSI(),
                    environment.provideAnalyticsService(),
                    environment.provideDownloadEventParametersFactory(),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideDownloadAssetObservableFactory().downloadedAssetsCountForCurrentTvAccount()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CastEventsReporter> castEventsReporter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastEventsReporter>() {
        @Override
        public CastEventsReporter initialize(BaseEnvironment environment) {
            // Cast reporting needs only the analytics service, so building it pulls in none of the
            // download chain.
            return new CastEventsReporterImpl(
                    environment.provideAnalyticsService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetCheckInManager> downloadAssetCheckInManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetCheckInManager>() {
        @Override
        public DownloadAssetCheckInManager initialize(BaseEnvironment environment) {
            // Check-in works across all TV accounts. It uses the metadata operation factory, so it
            // shares that instance with the observable factory above.
            return new DownloadAssetCheckInManager(
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToCheckIn()).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetMetaDataOperationFactory(),
                    environment.provideNetworkStateService(),
                    environment.provideApplicationState()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetInErrorExpirationManager> recordingAssetInErrorExpirationManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetInErrorExpirationManager>() {
        @Override
        public RecordingAssetInErrorExpirationManager initialize(BaseEnvironment environment) {
            // Only IN_ERROR recordings of the current TV account are watched. This stream is given
            // without stateDataSuccessValue, so the manager receives state data, unlike the
            // downloaded-asset expiration manager below.
            return new RecordingAssetInErrorExpirationManager(
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadAssetObservableFactory().recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.IN_ERROR)),
                    environment.provideApplicationState().getStateChangedObservable(),
                    environment.provideDateProvider()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadedAssetExpirationManager> downloadedAssetExpirationManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadedAssetExpirationManager>() {
        @Override
        public DownloadedAssetExpirationManager initialize(BaseEnvironment environment) {
            // Recordings and VOD assets arrive as two separate DOWNLOADED streams for the current
            // TV account. The expiration date preference is observed, so changing it reaches the
            // manager after it has been built.
            return new DownloadedAssetExpirationManager(
                    environment.provideDownloadAssetObservableFactory().recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetObservableFactory().vodAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(Transformers.stateDataSuccessValue()),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_BITMOVIN_EXPIRATION_DATE),
                    environment.provideDateFormatter(),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideAlarmClock(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadUtil(),
                    environment.provideDownloadAndGoStorageService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ProgramDetailService> programDetailService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ProgramDetailService>() {
        @Override
        public ProgramDetailService initialize(BaseEnvironment environment) {
            // This reads the same program detail storage instance that the download metadata
            // factory uses.
            return new ProgramDetailServiceImpl(
                    new BaseEnvironmentSerializableStandIns.ProgramDetailServiceSSI(),
                    environment.provideFetchProgramDetailOperationFactory(),
                    environment.provideProgramDetailStorage(),
                    environment.provideParentalControlService(),
                    environment.provideAllowNetworkOperation(),
                    environment.provideDispatchQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetBuilderFactory> downloadAssetBuilderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetBuilderFactory>() {
        @Override
        public DownloadAssetBuilderFactory initialize(BaseEnvironment environment) {
            // Building this factory builds the program detail service, and through it the program
            // detail storage, if either is not yet created.
            return new DownloadAssetBuilderFactoryImpl(
                    environment.provideProgramDetailService(),
                    environment.provideParentalControlService()
            );
        }
    });
}
