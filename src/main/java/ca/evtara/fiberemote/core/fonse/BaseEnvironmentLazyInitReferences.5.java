package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsServiceImpl;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporter;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporter;
import ca.evtara.fiberemote.core.analytics.impl.AnalyticsServiceImpl;
import ca.evtara.fiberemote.core.analytics.impl.InMemoryAnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.impl.OnDiskAnalyticsEventStore;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.clock.impl.SerializableClockImpl;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.DeviceTimeDateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.ServerTimeDateProvider;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.DownloadEventParametersFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueStateMonitor;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueStateObservable;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.FilteredDownloadAssetQueueInfoObservable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireAllowedNetworkStateToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireBupLoginToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.RecordingAssetDTOListStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.VodAssetDTOListStorageImpl;
import ca.evtara.fiberemote.core.indexing.IndexingState;
import ca.evtara.fiberemote.core.indexing.IndexingStateSavedOnDisk;
import ca.evtara.fiberemote.core.indexing.NScreenIndexingService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.impl.ExpiringRecordingStrategyImpl;
import ca.evtara.fiberemote.core.pvr.recorded.impl.ExpiringSoonRecordingRowStrategyImpl;
import ca.evtara.fiberemote.core.pvr.recorded.impl.RecentRecordingStrategyImpl;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.rights.RightsServiceImpl;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.section.SectionServiceImpl;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import java.util.Collection;

/**
 * Lazily built services for BaseEnvironment. Each initializer receives the environment on first
 * access and pulls its dependencies through the environment's provide methods, so one reference
 * can trigger the creation of others.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Recorded asset lists are stored apart from VOD lists, but both use the same queues, disk
     * storage and file descriptor factory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetDTOListStorage<RecordingAssetDTOList>> recordingAssetDTOListStorage =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetDTOListStorage<RecordingAssetDTOList>>() {
                @Override
                public DownloadAssetDTOListStorage<RecordingAssetDTOList> initialize(BaseEnvironment environment) {
                    return new RecordingAssetDTOListStorageImpl(
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue(),
                            environment.provideDiskStorage(),
                            environment.provideFileDescriptorFactory()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetDTOListStorage<VodAssetDTOList>> vodAssetDTOListStorage =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetDTOListStorage<VodAssetDTOList>>() {
                @Override
                public DownloadAssetDTOListStorage<VodAssetDTOList> initialize(BaseEnvironment environment) {
                    return new VodAssetDTOListStorageImpl(
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue(),
                            environment.provideDiskStorage(),
                            environment.provideFileDescriptorFactory()
                    );
                }
            });

    /**
     * This strategy gates adding a download to the queue on download quality settings and network
     * state. It also gets the navigation and user interface services.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RequireAllowedNetworkStateToAddToQueueStrategy> requireAllowedNetworkStateToAddToQueueStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireAllowedNetworkStateToAddToQueueStrategy>() {
                @Override
                public RequireAllowedNetworkStateToAddToQueueStrategy initialize(BaseEnvironment environment) {
                    return new RequireAllowedNetworkStateToAddToQueueStrategy(
                            environment.provideDownloadQualitySettings(),
                            environment.provideNetworkStateService(),
                            environment.provideNavigationService(),
                            environment.provideMetaUserInterfaceService()
                    );
                }
            });

    /**
     * This strategy gates adding a download to the queue on login, using the authentication
     * parameters, session configuration and authentication service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RequireBupLoginToAddToQueueStrategy> requireBupLoginToAddToQueueStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireBupLoginToAddToQueueStrategy>() {
                @Override
                public RequireBupLoginToAddToQueueStrategy initialize(BaseEnvironment environment) {
                    return new RequireBupLoginToAddToQueueStrategy(
                            environment.provideAuthenticationParametersProvider(),
                            environment.provideNavigationService(),
                            environment.provideControllerFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideAuthenticationService()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, RightsService> rightsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RightsService>() {
                @Override
                public RightsService initialize(final BaseEnvironment environment) {
                    return new RightsServiceImpl(
                            environment.provideDTHFeatureInHomeAvailabilityHelper(),
                            environment.provideNetworkStateService().networkState(),
                            environment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount())
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SectionService> sectionService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SectionService>() {
                @Override
                public SectionService initialize(BaseEnvironment environment) {
                    return new SectionServiceImpl(
                            new BaseEnvironmentSerializableStandIns.SectionServiceSSI(),
                            environment.provideNavigationMenu().getAvailableNavigationSections()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<DownloadAssetQueueState>> downloadAssetQueueState =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<DownloadAssetQueueState>>() {
                @Override
                public SCRATCHObservable<DownloadAssetQueueState> initialize(BaseEnvironment environment) {
                    // Queue state combines quality settings, connectivity, free storage space, the
                    // platform's pause-on-connection-loss setting, background download readiness
                    // and stalled progress into one observable, on the Download and Go serial
                    // queue.
                    return new DownloadAssetQueueStateObservable(
                            environment.provideDownloadAndGoDispatchSerialQueue(),
                            environment.provideDownloadQualitySettings(),
                            environment.provideNetworkStateService().connectivity(),
                            environment.provideDownloadEnoughStorageObservableFactory().createNewHasEnoughStorageSpaceToDownloadObservable(),
                            environment.providePlatformSpecificImplementationsFactory().getDownloadAndGoPlatformSpecificSettings().shouldPauseDownloadWhenApplicationLoseInternetConnection(),
                            environment.providePlatformSpecificImplementationsFactory().getBackgroundDownloadRequirements().isBackgroundDownloadRequirementsReady(),
                            environment.provideIsDownloadAssetProgressStalledObservableFactory().create()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueStateMonitor> downloadAssetQueueStateMonitor =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueStateMonitor>() {
                @Override
                public DownloadAssetQueueStateMonitor initialize(BaseEnvironment environment) {
                    // Only DOWNLOADING items pass the filter, so the monitor is told about active
                    // downloads only.
                    final SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingItemsEmittingWhenStatusesChanges = FilteredDownloadAssetQueueInfoObservable.from(
                            environment.provideDownloadAssetQueueInfoObservable(),
                            TiCollectionsUtils.setOf(DownloadAssetQueueInfo.Status.DOWNLOADING),
                            environment.provideDownloadAndGoDispatchSerialQueue()
                    );
                    // The monitor, the filtered stream and the queue state it follows all share
                    // the Download and Go serial dispatch queue.
                    return new DownloadAssetQueueStateMonitor(
                            environment.provideDownloadAssetsObservable().compose(DownloadAssetsTransformers.asMergedNpvrAndVod()).compose(Transformers.stateDataSuccessValue()),
                            downloadingItemsEmittingWhenStatusesChanges,
                            environment.provideDownloadAssetQueueState(),
                            environment.provideDownloadAndGoDispatchSerialQueue()
                    );
                }
            });

    /**
     * This is the device-time provider read by deviceTimeClock.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> deviceTimeDateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    return new DeviceTimeDateProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> deviceTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.DeviceTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.DeviceTimeClockSSI();
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideTimerFactory(),
                            SCRATCHObservables.just(environment.provideDeviceTimeDateProvider())
                    );
                    // The clock is started before it is handed out, so its timer begins running on
                    // first access to this reference, not when a caller later uses it.
                    serializableClock.start();
                    // The profiler wrapper gets the same serializeContainer as the clock, so both
                    // serialize through one container.
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileDeviceTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> serverTimeDateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    // Server time comes from the authentication service.
                    return new ServerTimeDateProvider(environment.provideAuthenticationService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> serverTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.ServerTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.ServerTimeClockSSI();
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideTimerFactory(),
                            environment.provideAuthenticationService().serverTime()
                    );
                    // Started before wrapping, as with the device clock; the timer runs from the
                    // first access.
                    serializableClock.start();
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileServerTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> mediaPlayerServerTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.MediaPlayerServerTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.MediaPlayerServerTimeClockSSI();
                    // This differs from serverTimeClock only in its timer factory: it ticks on the
                    // media player timer but reads the same authentication serverTime() source.
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideMediaPlayerTimerFactory(),
                            environment.provideAuthenticationService().serverTime()
                    );
                    serializableClock.start();
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileMediaPlayerServerTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> dateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    // This aliases the server time provider. Everything that asks for the general
                    // date provider (download events, recent and expiring recording strategies,
                    // analytics) therefore follows server time, not device time.
                    return environment.provideServerTimeDateProvider();
                }
            });

    /**
     * Download event parameters are stamped through the general date provider, which follows
     * server time.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadEventParametersFactory> downloadEventParametersFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadEventParametersFactory>() {
                @Override
                public DownloadEventParametersFactory initialize(BaseEnvironment environment) {
                    return new DownloadEventParametersFactoryImpl(
                            environment.provideDateProvider(),
                            environment.provideDateFormatter()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, RecentRecordingStrategy> recentRecordingStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecentRecordingStrategy>() {
                @Override
                public RecentRecordingStrategy initialize(BaseEnvironment environment) {
                    // The recent window in days comes from a preference key and is passed as a
                    // CoreInt to the strategy.
                    CoreInt recordingsRecordedInRecentMaxDays = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_RECORDED_IN_RECENT_MAXIMUM_DAYS_INTERVAL);
                    return new RecentRecordingStrategyImpl(environment.provideDateProvider(), recordingsRecordedInRecentMaxDays);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpiringRecordingStrategy> expiringRecordingStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpiringRecordingStrategy>() {
                @Override
                public ExpiringRecordingStrategy initialize(BaseEnvironment environment) {
                    // Two intervals are read, a regular expiring-soon day count and a separate one
                    // for 60-day recordings; both go to the same strategy.
                    CoreInt recordingSaveDuration = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL);
                    CoreInt recordingSaveDuration60Days = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_60_DAYS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL);
                    // The returned strategy is registered for session configuration, so the cached
                    // instance is the registered one.
                    return environment.registerSessionConfigurationAware(
                            new ExpiringRecordingStrategyImpl(environment.provideDateProvider(),
                                    recordingSaveDuration,
                                    recordingSaveDuration60Days)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpiringRecordingStrategy> expiringSoonRecordingRowStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpiringRecordingStrategy>() {
                @Override
                public ExpiringRecordingStrategy initialize(BaseEnvironment environment) {
                    // The row strategy wraps the shared expiring strategy instead of building its
                    // own, so it uses the same day intervals and session registration.
                    return new ExpiringSoonRecordingRowStrategyImpl(environment.provideExpiringRecordingStrategy());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PvrRecordingsSorter> pvrRecordingsSorter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrRecordingsSorter>() {
                @Override
                public PvrRecordingsSorter initialize(BaseEnvironment environment) {
                    // The sorter takes the row variant of the expiring strategy, not the plain
                    // one; swapping them changes how expiring-soon rows sort.
                    return new PvrRecordingsSorter(
                            environment.localeDependentStringComparator,
                            environment.provideRecentRecordingStrategy(),
                            environment.provideExpiringSoonRecordingRowStrategy()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, StreamStore> streamStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamStore>() {
                @Override
                public StreamStore initialize(BaseEnvironment environment) {
                    // The stream store comes from the platform factory, so its backing storage
                    // depends on the platform.
                    return environment.platformSpecificImplementationsFactory.provideStreamStore();
                }
            });
    /**
     * This is a separate stream store for stats, used by the on-disk analytics event store.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, StreamStore> statsStreamStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamStore>() {
                @Override
                public StreamStore initialize(BaseEnvironment environment) {
                    return environment.platformSpecificImplementationsFactory.provideStatsStreamStore();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, IndexingState> indexingState =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IndexingState>() {
                @Override
                public IndexingState initialize(BaseEnvironment environment) {
                    // Indexing state persists to the general stream store. The reindex delay is
                    // bounded by a minimum and a maximum in milliseconds, both read from
                    // preference keys.
                    return new IndexingStateSavedOnDisk(environment.provideStreamStore(),
                            environment.provideCrashlyticsAdapter(),
                            BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.INDEXING_REINDEX_DELAY_MS_MINIMUM),
                            BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.INDEXING_REINDEX_DELAY_MS_MAXIMUM),
                            environment.provideOperationQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, NScreenIndexingService> nscreenIndexingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenIndexingService>() {
                @Override
                public NScreenIndexingService initialize(BaseEnvironment environment) {
                    // Indexing runs on the operation queue and dispatch queue and reads and writes
                    // the shared indexing state.
                    return new NScreenIndexingService(
                            environment.provideIndexingService(),
                            environment.provideIndexingState(),
                            environment.provideTimerFactory(),
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AnalyticsEventStore> analyticsEventStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AnalyticsEventStore>() {
                @Override
                public AnalyticsEventStore initialize(BaseEnvironment environment) {
                    // MOBILE and TV share the on-disk event store and WEB gets an in-memory one.
                    // Any other platform value throws UnexpectedEnumValueException here, so a new
                    // CorePlatform constant needs its own case or the first access to the
                    // analytics event store fails.
                    switch (CorePlatform.getCurrentPlatform()) {
                        case MOBILE:
                        case TV:
                            return getAnalyticsEventStore(environment);
                        case WEB:
                            return getAnalyticsEventStoreForWeb();
                        default:
                            throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
                    }
                }

                private AnalyticsEventStore getAnalyticsEventStore(BaseEnvironment environment) {
                    // The on-disk store writes to the stats stream store, not the general stream
                    // store used by the indexing state, so analytics events and indexing data stay
                    // in separate storage.
                    return new OnDiskAnalyticsEventStore(
                            environment.provideApplicationPreferences(),
                            environment.provideStatsStreamStore(),
                            environment.provideCrashlyticsAdapter(),
                            environment.provideOperationQueue());
                }

                // The in-memory store keeps nothing across restarts, so on WEB unsent events are
                // lost when the app reloads.
                private AnalyticsEventStore getAnalyticsEventStoreForWeb() {
                    return new InMemoryAnalyticsEventStore();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, InspectableAnalyticsService> analyticsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableAnalyticsService>() {
                @Override
                public InspectableAnalyticsService initialize(BaseEnvironment environment) {
                    // The same New Relic and stats reporter instances go to both the service and
                    // its inspectable wrapper, so inspection shows what the service actually
                    // reports to.
                    InspectableNewRelicReporter inspectableNewRelicReporter = environment.provideNewRelicReporter();
                    InspectableStatsReporter inspectableStatsReporter = environment.provideStatsReporter();
                    AnalyticsServiceImpl analyticsService =
                            new AnalyticsServiceImpl(
                                    environment.provideAnalyticsContextProvider(),
                                    environment.provideDateProvider(),
                                    environment.provideOperationQueue(),
                                    environment.provideAnalyticsEventStore(),
                                    inspectableNewRelicReporter,
                                    inspectableStatsReporter,
                                    environment.provideConsoleReporter(),
                                    environment.provideApplicationPreferences(),
                                    environment.providePlatformSpecificImplementationsFactory().createFirebaseAnalyticsAdapter(),
                                    environment.provideCrashlyticsAdapter(),
                                    environment.providePlatformSpecificImplementationsFactory().provideThermalThrottlingService()
                            );
                    // Only the wrapper is registered for session configuration, and the value
                    // returned by the registration is what gets cached and handed out.
                    return environment.registerSessionConfigurationAware(
                            new InspectableAnalyticsServiceImpl(
                                    new BaseEnvironmentSerializableStandIns.AnalyticsLoggingServiceSSI(),
                                    analyticsService,
                                    inspectableNewRelicReporter,
                                    inspectableStatsReporter)
                    );
                }
            });

}
