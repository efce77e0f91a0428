package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.clock.impl.SerializableClockImpl;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.availability.impl.DownloadAndGoAvailabilityImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.VodAssetObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.settings.impl.DownloadQualitySettingsImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetEstimatedSizeCalculatorImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetMetaInfoStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetsStorageInfoStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetsStorageManagerImpl;
import ca.evtara.fiberemote.core.fonse.ws.FonseCoreScopeErrorMappingStrategy;
import ca.evtara.fiberemote.core.fonse.ws.FonseHttpTooManyRequestsErrorCodeProcessor;
import ca.evtara.fiberemote.core.http.impl.AcceptLanguageHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.DeviceIdHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.SessionHttpRequestInterceptor;
import ca.evtara.fiberemote.core.http.impl.ShapeAPIGuardHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.VersionHttpInterceptor;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.impl.SCRATCHFirebaseAdapterImpl;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingTopicsManagerImpl;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningServiceImpl;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningStbService;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactoryImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ChaoticHttpInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpRequestLoggerInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.NScreenHttpRequestFactoryProxy;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ProfileHttpRequestInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ReplaceHeaderHttpInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.RewriteHttpRequestInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ValidateXFonseHeadersProcessedHttpInterceptor;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import java.util.Map;

/**
 * Lazily created service references, each built from a BaseEnvironment when first requested.
 */
final class BaseEnvironmentLazyInitReferences {
    /**
     * Built once per BaseEnvironment through the lazy reference. Callers receive the
     * profiler-wrapped clock, not the SerializableClockImpl itself.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> foregroundAndBackgroundInteractiveClock = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
        @Override
        public SerializableClock initialize(BaseEnvironment environment) {
            BaseEnvironmentSerializableStandIns.ForegroundAndBackgroundInteractiveClockSSI serializableStandIn = new BaseEnvironmentSerializableStandIns.ForegroundAndBackgroundInteractiveClockSSI();
            SerializableClockImpl clock = new SerializableClockImpl(
                    serializableStandIn,
                    environment.provideForegroundAndBackgroundInteractiveTimerFactory(),
                    SCRATCHObservables.just(environment.provideDeviceTimeDateProvider())
            );
            // The clock is started before it is wrapped and returned, so every caller gets a
            // running clock. The same ForegroundAndBackgroundInteractiveClockSSI object is handed
            // to both the clock and the wrapper.
            clock.start();
            return ProfilerImpl.wrapClock(clock, "ProfileInteractiveClock", serializableStandIn);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DiskStorage> diskStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DiskStorage>() {
        @Override
        public DiskStorage initialize(BaseEnvironment environment) {
            // The platform factory supplies this. It is built once and reused by every storage
            // that takes disk storage.
            return environment.providePlatformSpecificImplementationsFactory().provideDiskStorage();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoAvailability> downloadAndGoAvailability = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAndGoAvailability>() {
        @Override
        public DownloadAndGoAvailability initialize(BaseEnvironment environment) {
            return new DownloadAndGoAvailabilityImpl(environment.providePlatformSpecificImplementationsFactory().provideIsDownloadAndGoReady(),
                    environment.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    environment.provideDownloadQualitySettings().allowDownloadOverMobileNetwork());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetEstimatedSizeCalculator> downloadAssetEstimatedSizeCalculator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetEstimatedSizeCalculator>() {
        @Override
        public DownloadAssetEstimatedSizeCalculator initialize(BaseEnvironment environment) {
            // The same application preferences instance is shared by the calculator and its
            // PlaybackDeviceBitRateLimits.
            return new DownloadAssetEstimatedSizeCalculatorImpl(environment.provideApplicationPreferences(),
                    new PlaybackDeviceBitRateLimits(environment.provideApplicationPreferences()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>>> downloadAssetQueueInfoObservable = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>>>() {
        @Override
        public SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> initialize(BaseEnvironment environment) {
            // Both download subjects, this one and downloadAssetsObservable, are bound to the
            // download-and-go serial queue. DownloadAssetMetaInfoStorage uses that same queue.
            // Keep them on the same queue so their updates share one ordering.
            return SCRATCHObservables.behaviorSubject(environment.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>>> downloadAssetsObservable = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>>>() {
        @Override
        public SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> initialize(BaseEnvironment environment) {
            // Same queue as downloadAssetQueueInfoObservable.
            return SCRATCHObservables.behaviorSubject(environment.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadQualitySettingsImpl> downloadQualitySettings = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadQualitySettingsImpl>() {
        @Override
        public DownloadQualitySettingsImpl initialize(final BaseEnvironment environment) {
            return new DownloadQualitySettingsImpl(environment.provideApplicationPreferences(), environment.provideAuthenticationService());
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, DownloadUtil> downloadUtil = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadUtil>() {
        @Override
        public DownloadUtil initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideDownloadUtil();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DTHFeatureInHomeAvailabilityHelper> dthFeatureInHomeAvailabilityHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DTHFeatureInHomeAvailabilityHelper>() {
        @Override
        public DTHFeatureInHomeAvailabilityHelper initialize(BaseEnvironment environment) {
            // The helper is registered for session configuration before it is returned. The
            // instance callers get is therefore the one that receives session configuration
            // changes.
            return environment.registerSessionConfigurationAware(new DTHFeatureInHomeAvailabilityHelper(environment.provideApplicationPreferences()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FileDescriptorFactory> fileDescriptorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FileDescriptorFactory>() {
        @Override
        public FileDescriptorFactory initialize(BaseEnvironment environment) {
            // File descriptors are rooted at the platform's persistence base path. The path is
            // read once, at creation.
            return new FileDescriptorFactoryImpl(environment.providePlatformSpecificImplementationsFactory().getPersistenceBaseFilePath());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetMetaInfoStorage> downloadAssetMetaInfoStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetMetaInfoStorage>() {
        @Override
        public DownloadAssetMetaInfoStorage initialize(BaseEnvironment environment) {
            // This depends on diskStorage, fileDescriptorFactory and the master TV account id.
            // Each is resolved through the environment and built on demand if it does not exist
            // yet.
            return new DownloadAssetMetaInfoStorageImpl(
                    new BaseEnvironmentSerializableStandIns.DownloadAssetMetaInfoStorageSSI(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideMasterTvAccountId()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsStorageInfoStorage> downloadAssetsStorageInfoStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsStorageInfoStorage>() {
        @Override
        public DownloadAssetsStorageInfoStorage initialize(BaseEnvironment environment) {
            // This uses both the operation queue and the dispatch queue, not the download-and-go
            // serial queue used by the metadata storage.
            return new DownloadAssetsStorageInfoStorageImpl(environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetObservableFactory> vodAssetObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetObservableFactory>() {
        @Override
        public VodAssetObservableFactory initialize(BaseEnvironment environment) {
            // All download statuses are requested, so the factory sees every stored VOD asset for
            // the current TV account, whatever its state.
            return new VodAssetObservableFactoryImpl(environment.provideDownloadAssetObservableFactory().vodAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses()),
                    environment.provideDownloadOperationService(),
                    environment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    environment.provideNetworkStateService(),
                    environment.provideVodProvidersService(),
                    environment.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsStorageManager> downloadAssetsStorageManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsStorageManager>() {
        @Override
        public DownloadAssetsStorageManager initialize(BaseEnvironment environment) {
            DownloadAssetsStorageManagerImpl downloadAssetsStorageManagerImpl =  new DownloadAssetsStorageManagerImpl(environment.providePlatformSpecificImplementationsFactory().downloadAndGoStorages(),
                    environment.provideDownloadAssetsStorageInfoStorage());
            // start() runs before the manager is handed out, so no caller ever holds an unstarted
            // manager. It reads downloadAssetsStorageInfoStorage, which gets built first if
            // needed.
            downloadAssetsStorageManagerImpl.start();
            return downloadAssetsStorageManagerImpl;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHFirebaseAdapter> firebaseAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHFirebaseAdapter>() {
        @Override
        public SCRATCHFirebaseAdapter initialize(BaseEnvironment environment) {
            // All four Firebase adapters come from the platform factory. Each create call is made
            // once, here, for this adapter.
            return new SCRATCHFirebaseAdapterImpl(environment.providePlatformSpecificImplementationsFactory().createFirebaseInstanceIdAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseAnalyticsAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseMessagingAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseStorageAdapter()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicsManager> firebaseMessagingTopicsManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingTopicsManager>() {
        @Override
        public FirebaseMessagingTopicsManager initialize(BaseEnvironment environment) {
            // This depends on firebaseAdapter, which is built first if it has not been requested
            // yet.
            return new FirebaseMessagingTopicsManagerImpl(environment.provideFirebaseAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHHttpErrorMappingStrategy> fonseCoreScopeErrorMappingStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHHttpErrorMappingStrategy>() {
        @Override
        public SCRATCHHttpErrorMappingStrategy initialize(final BaseEnvironment baseEnvironment) {
            // The whole environment is passed to the 429 error processor, so that processor can
            // pull its own dependencies lazily.
            return new FonseCoreScopeErrorMappingStrategy(FonseHttpTooManyRequestsErrorCodeProcessor.newInstance(baseEnvironment));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HandheldTuningStbService> handheldTuningService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HandheldTuningStbService>() {
        @Override
        public HandheldTuningStbService initialize(final BaseEnvironment environment) {
            return new HandheldTuningServiceImpl(new BaseEnvironmentSerializableStandIns.HandheldTuningServiceSSI(), environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HttpRequestLoggerInterceptor> httpRequestLoggerInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HttpRequestLoggerInterceptor>() {
        @Override
        public HttpRequestLoggerInterceptor initialize(BaseEnvironment environment) {
            // This has no dependency on the environment. It is kept lazy so that it exists only if
            // the HTTP factory or another caller asks for it.
            return new HttpRequestLoggerInterceptor();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ShapeAPIGuardHttpInterceptor> shapeAPIGuardRequestInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ShapeAPIGuardHttpInterceptor>() {
        @Override
        public ShapeAPIGuardHttpInterceptor initialize(BaseEnvironment environment) {
            return new ShapeAPIGuardHttpInterceptor(environment.providePlatformSpecificImplementationsFactory().provideShapeAPIGuard());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SessionHttpRequestInterceptor> sessionHttpRequestInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SessionHttpRequestInterceptor>() {
        @Override
        public SessionHttpRequestInterceptor initialize(BaseEnvironment environment) {
            // This is the same session configuration source used by vodAssetObservableFactory,
            // including the pending state.
            return new SessionHttpRequestInterceptor(environment.provideCrashlyticsAdapter(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceIdHttpInterceptor> deviceIdHttpHeaderInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceIdHttpInterceptor>() {
        @Override
        public DeviceIdHttpInterceptor initialize(BaseEnvironment environment) {
            // This has no dependency on the environment.
            return new DeviceIdHttpInterceptor();
        }
    });

    /**
     * Other lazy references, such as the device id, session and logger interceptors, are pulled in
     * from here. None of them may request httpRequestFactory during their own initialization, or
     * creation would recurse.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, NScreenHttpRequestFactoryProxy> httpRequestFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenHttpRequestFactoryProxy>() {
        @Override
        public NScreenHttpRequestFactoryProxy initialize(final BaseEnvironment environment) {
            //create main http request factory wrapper
            final NScreenHttpRequestFactoryProxy nScreenHttpRequestFactoryProxy = new NScreenHttpRequestFactoryProxy(
                    environment.provideCrashlyticsAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createHttpRequestFactory(),
                    environment.provideNetworkQueue());
            //add before request rewrite interceptor
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new AcceptLanguageHttpInterceptor(environment.provideLocaleService().languageCode()));
            // Entries are added in a fixed sequence, and the list keeps that sequence. The
            // ValidateXFonseHeadersProcessedHttpInterceptor is added after every interceptor that
            // sets or replaces headers, including the optional shape guard. Insert any new header
            // interceptor before it, not after.
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideDeviceIdHttpHeaderInterceptor());
            // The environment's API key goes into a header under a new name. Because of the
            // validator added later in this list, this entry has to stay ahead of it.
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ReplaceHeaderHttpInterceptor("x-fonse-api-key", "X-Bell-API-Key", environment.getApiKey()));
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideSessionHttpRequestInterceptor());
            final String proxyVersion = environment.getVersion();
            // The version interceptor is always added. Whether it acts depends on the CoreBoolean
            // passed in, not on a check made here.
            CoreBoolean isVersionHttpInterceptorEnabled = booleanFor(environment, FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS);
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new VersionHttpInterceptor(proxyVersion, isVersionHttpInterceptorEnabled));
            // if SHAPE_API_GUARD feature is enabled, add its interceptor
            if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.SHAPE_API_GUARD)) {
                // The SHAPE_API_GUARD feature check runs only when this factory is first built,
                // not on every request. A feature turned on later does not add the interceptor
                // here.
                nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideShapeAPIGuardRequestInterceptor());
            }
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideHttpRequestLoggerInterceptor());
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ValidateXFonseHeadersProcessedHttpInterceptor());

            // Profiling state is read once at build time, like the feature check above. When
            // profiling is on, this interceptor is the last entry in
            // beforeRequestRewriteInterceptors.
            if (ProfilerImpl.getInstance().isProfilingHttpRequests()) {
                nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ProfileHttpRequestInterceptor(ProfilerImpl.getInstance()));
            }

            // The three integration-test preferences (URL, status code, body) are combined into
            // one observable. The rewrite interceptor sees them as a single triple. This goes into
            // requestRewriteInterceptors, a separate list from the header interceptors above.
            SCRATCHObservableCombineTriple observeRewrite = new SCRATCHObservableCombineTriple<>(
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_URL),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_STATUS_CODE),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_BODY));
            nScreenHttpRequestFactoryProxy.requestRewriteInterceptors.add(new RewriteHttpRequestInterceptor(observeRewrite));

            // The chaotic-network preference is read once, when this factory is first built.
            // Toggling it later does not add or remove the ChaoticHttpInterceptor on this
            // instance. The rewrite values above, by contrast, are observed and follow later
            // changes.
            if (environment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DEBUG_HTTP_CHAOTIC_NETWORK)) {
                nScreenHttpRequestFactoryProxy.requestRewriteInterceptors.add(new ChaoticHttpInterceptor());
            }

            return nScreenHttpRequestFactoryProxy;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, InactivityService> inactivityService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InactivityService>() {
        @Override
        public InactivityService initialize(BaseEnvironment environment) {
            // The platform factory supplies this, and it is cached after the first request.
            return environment.providePlatformSpecificImplementationsFactory().provideInactivityService();
        }
    });

}
