package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAwareList;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.privileges.impl.PrivilegedAccountMonitorImpl;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.epg.EpgUtils;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.environment.impl.NotRunningOnDefaultEnvironmentMonitorImpl;
import ca.evtara.fiberemote.core.fonse.impl.AuthenticationNetworkTypeImpl;
import ca.evtara.fiberemote.core.http.SessionApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistrations;
import ca.evtara.fiberemote.core.operation.BackgroundQueues;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.DebugApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseFeature;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.InMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.TokenResolverItchPropertyResolver;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.utils.PromiseObserveOnDispatchQueueStrategy;
import ca.evtara.fiberemote.core.utils.SCRATCHPromiseLogWhenAlreadyCompleted;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.TiBaseEnvironment;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.TokenResolver;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class that is supposed to be the base of every "Environment" class
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment
{
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer environmentOverridesPreferenceStoreLayer =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("environment overrides");
    protected final InMemoryApplicationPreferenceStoreLayer bootstrapOverridesPreferenceStoreLayer =
            new InMemoryApplicationPreferenceStoreLayer("bootstrap overrides");
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer staticPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("static");
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer featuresPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("features");
    protected final DebugApplicationPreferenceStoreLayer debugPreferencesStoreLayer =
            new DebugApplicationPreferenceStoreLayer("debug");
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer integrationTestOverridesPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("integration test overrides");
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("memory overrides");
    protected final SessionApplicationPreferenceStoreLayer sessionApplicationPreferenceStoreLayer =
            new SessionApplicationPreferenceStoreLayer("SessionValues");
    private final String apiKeyFormat;
    private final String applicationNameFormat;
    protected final String baseWsUrl;
    /**
     * Seeded with NoSessionConfiguration so that subscribers always get a value immediately, even
     * before any session exists.
     */
    private final SCRATCHBehaviorSubject<SessionConfiguration> sessionConfigurationObservable =
            SCRATCHObservables.behaviorSubject(NoSessionConfiguration.sharedInstance());

    private final SCRATCHSerializableHotObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationWithPendingStateObservable = new SCRATCHSerializableHotObservable<>();

    private final AuthenticationNetworkType authenticationNetworkType = new AuthenticationNetworkTypeImpl();
    protected final FonseAPIVersion apiVersion;
    protected final String environmentDescriptionHint;
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();
    protected PlatformSpecificServiceFactory platformSpecificServiceFactory;
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations = new IntegrationTestComponentRegistrations();
    protected SCRATCHDispatchQueue dispatchQueue;
    protected SCRATCHDispatchQueue dispatchQueueDeserializable;
    protected SCRATCHDispatchQueue downloadAndGoSerialQueue;
    protected SCRATCHDispatchQueue downloadAndGoSerialQueueDeserializable;
    protected SCRATCHDispatchQueue uiThreadDispatchQueue;
    protected SCRATCHDispatchQueue uiThreadDispatchQueueDeserializable;
    protected SCRATCHNetworkQueue networkQueue;
    protected SCRATCHNetworkQueue networkQueueDeserializable;
    protected SCRATCHOperationQueue operationQueue;
    protected SCRATCHOperationQueue operationQueueDeserializable;
    protected String ssoToken;
    private final AtomicReference<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSessionStateData = new AtomicReference<>();
    protected String environmentKey;
    protected FonseApplicationPreferences applicationPreferences;
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    protected MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory;
    protected MobileApplicationStateAwareTimerFactory foregroundTimerFactory;
    protected MobileApplicationStateAwareTimerFactory foregroundAndBackgroundInteractiveTimerFactory;
    protected MobileApplicationStateAwareTimerFactory mediaPlayerTimerFactory;
    protected BackgroundQueues backgroundQueues;
    protected Comparator<String> localeDependentStringComparator;
    protected boolean isDefaultEnvironment;
    protected TokenResolver applicationPreferencesTokenResolver;
    protected TokenResolverItchPropertyResolver tokenResolverItchPropertyResolver;
    private BootstrapConfigurationService bootstrapConfigurationService;
    private boolean isUpgrading;
    private StateManager stateManager;
    private NotRunningOnDefaultEnvironmentMonitorImpl notRunningOnDefaultEnvironmentMonitor;
    private final AtomicReference<MergedTvAccount> currentMergedTvAccount = new AtomicReference<MergedTvAccount>();
    private final SessionConfigurationAwareList sessionConfigurationAwareList = new SessionConfigurationAwareList();
    private PrivilegedAccountMonitorImpl privilegedAccountMonitor;
    private ScheduledTask refreshFetchBootstrapConfigTask;
    private final SCRATCHEvent<SCRATCHNoContent> shouldInvalidateDataOnParentalControlSettingsChangedEvent = SCRATCHObservables.event();
    private Logger logger = LoggerFactory.withName("BaseEnvironment").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
    private List<String> environmentNames;
    private final SCRATCHSubscriptionManager subscriptionManager;
    private TiBaseEnvironment tiBaseEnvironment;

    protected BaseEnvironment(String apiKeyFormat, String applicationNameFormat, String baseWsUrl, FonseAPIVersion apiVersion, String environmentDescriptionHint)
    {
        this.apiKeyFormat = apiKeyFormat;
        this.applicationNameFormat = applicationNameFormat;
        this.baseWsUrl = baseWsUrl;
        this.apiVersion = apiVersion;
        this.environmentDescriptionHint = environmentDescriptionHint;
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        // Runs after all field initializers above, so every preference layer and subject exists,
        // but before the static base URL and pending state below are set.
        doInitialize();
        // Put into the static layer now; it becomes visible through applicationPreferences once
        // initializeCore adds that layer.
        staticPreferences.putString(FonseApplicationPreferenceKeys.WS_BASEURL_CDN, baseWsUrl);
        // Observers of the pending-state stream see a pending value until a real session
        // configuration is published.
        sessionConfigurationWithPendingStateObservable.notifyEvent(SCRATCHStateData.<SessionConfiguration>createPending());
    }

    public CardSectionTransformerFactory provideMobileCardSectionTransformerFactory()
    {
        return referencesBE.mobileCardSectionTransformerFactory.get(this);
    }

    public FlattenCardSectionFlowPanelFactory provideHorizontalCardSectionFlowPanelFactory()
    {
        return referencesBE.horizontalCardSectionFlowPanelFactory.get(this);
    }

    @Override
    public AuthenticationPromptManager provideAuthenticationPromptManager()
    {
        return referencesBE.authenticationPromptManager.get(this);
    }

    @Override
    public ApplicationPreferences provideApplicationPreferences()
    {
        // Non-null only after initializeCore() has assigned the preferences. A call before that
        // fails the null check.
        return Validate.notNull(this.applicationPreferences);
    }

    // Integration tests
    public UpdatableInMemoryApplicationPreferenceStoreLayer provideIntegrationTestOverridePreferences()
    {
        // The layer is created at field declaration, so the check holds from construction on,
        // before initializeCore().
        return Validate.notNull(this.integrationTestOverridesPreferences);
    }

    public UpdatableInMemoryApplicationPreferenceStoreLayer provideMemoryOverridePreferences()
    {
        return Validate.notNull(this.memoryOverridesPreferences);
    }

    public StringSanitizer provideStringSanitizer()
    {
        return referencesBE.stringSanitizer.get(this);
    }

    @Override
    public ChannelFiltersService provideChannelFiltersService()
    {
        return referencesBE.channelFiltersService.get(this);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> provideMasterTvAccountId()
    {
        return referencesBE.masterTvAccountId.get(this);
    }

    public SCRATCHObservable<TvService> provideMasterTvService()
    {
        return referencesBE.masterTvService.get(this);
    }

    /**
     * Builds the core services in dependency order: queues, then preferences, then token resolvers
     * and monitoring, then the bootstrap fetch. The callback is delivered on consumerQueue once
     * the first bootstrap result arrives, not when this method returns.
     */
    public void initializeCore(final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                               final String ssoToken,
                               final OnCoreInitializedCallback callback,
                               final SCRATCHDispatchQueue consumerQueue,
                               final String environmentKey,
                               final List<String> environmentNames,
                               final boolean isDefaultEnvironment)
    {
        logger.d("initializeCore");
        final Profiler.Timer timer = ProfilerImpl.getInstance().createTimer("CoreInitialize").start();
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.ssoToken = ssoToken;
        this.environmentKey = environmentKey;
        this.environmentNames = environmentNames;
        this.isDefaultEnvironment = isDefaultEnvironment;
        // Published before any other step so that code reaching the environment through
        // EnvironmentFactory during the rest of this setup finds this instance.
        EnvironmentFactory.currentEnvironment = this;
        // Runs after currentEnvironment is set, because provideDateFormatter() is called on this
        // instance during initialization.
        RouteUtil.updateDateFormatter(provideDateFormatter());
        final NScreenInitializingPromiseAlreadyCompletedStrategy nScreenInitializingPromiseAlreadyCompletedStrategy = new NScreenInitializingPromiseAlreadyCompletedStrategy();
        // Installed before the queues and preferences exist; it receives its real delegate only
        // after initializeMonitoringStrategy() has run, further down.
        SCRATCHPromise.alreadyCompletedStrategy = nScreenInitializingPromiseAlreadyCompletedStrategy;

        mobileApplicationStateAwareTimerFactory = startMonitoringApplicationStateForTimerFactory(platformSpecificImplementationsFactory.createMobileApplicationStateAwareTimerFactory());
        foregroundTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(TimerExecutionAllowedStates.FOREGROUND_ONLY.getAllowedStates());
        mediaPlayerTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(getMediaPlayerTimerFactoryAllowedStates(platformSpecificImplementationsFactory));
        foregroundAndBackgroundInteractiveTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE.getAllowedStates());
        networkQueue = platformSpecificImplementationsFactory.provideNetworkQueue();
        networkQueueDeserializable = new DeserializableNetworkQueue();
        operationQueue = platformSpecificImplementationsFactory.provideOperationQueue();
        operationQueueDeserializable = new DeserializableOperationQueue();
        // Kept as a MonitorTasksTimeDispatchQueue because its warning thresholds can only be
        // applied once preferences exist; the cast below relies on this type.
        dispatchQueue = new MonitorTasksTimeDispatchQueue(platformSpecificImplementationsFactory.provideDispatchQueue());
        dispatchQueueDeserializable = new DeserializableDispatchQueue();
        uiThreadDispatchQueue = platformSpecificImplementationsFactory.createUiThreadDispatchQueue();
        uiThreadDispatchQueueDeserializable = new DeserializableUiThreadDispatchQueue();

        downloadAndGoSerialQueue = platformSpecificImplementationsFactory.provideSerialDispatchQueue();
        downloadAndGoSerialQueueDeserializable = new DeserializableDownloadAndGoSerialQueue();

        // Needs operationQueue, networkQueue and dispatchQueue assigned above. The serial queue
        // wraps the same operationQueue, so serial work shares its threads.
        backgroundQueues = new BackgroundQueues(new SCRATCHSerialQueue(operationQueue), networkQueue, operationQueue, dispatchQueue);
        // Every preference read below depends on this object and its custom layers, so it must be
        // created and layered before FakeArtworkWsBaseUrlUtil, FonseFeature, the token resolvers
        // and the dispatch queue thresholds.
        applicationPreferences = new FonseApplicationPreferences(new BaseEnvironmentSerializableStandIns.ApplicationPreferencesSSI(),
                platformSpecificImplementationsFactory.createUserPreferencesStoreLayer(),
                integrationTestOverridesPreferences,
                memoryOverridesPreferences,
                dispatchQueue
                                                                );
        applicationPreferences.addCustomLayer(staticPreferences);
        applicationPreferences.addCustomLayer(featuresPreferences);
        applicationPreferences.addCustomLayer(environmentOverridesPreferenceStoreLayer);
        applicationPreferences.addCustomLayer(debugPreferencesStoreLayer);
        applicationPreferences.addCustomLayer(sessionApplicationPreferenceStoreLayer);
        // This layer is fed by the pending-state observable that the constructor seeded with a
        // pending value.
        applicationPreferences.addCustomLayer(createCurrentTvAccountConfigurationPreferenceStoreLayer(sessionConfigurationWithPendingStateObservable));

        FakeArtworkWsBaseUrlUtil.setFakeArtworkWsBaseUrl(new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.FAKE_ARTWORK_WS_BASEURL));

        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PROFILER_ANALYSIS_OUTPUT_ANALYTICS_EVENTS)
                .subscribe(this.subscriptionManager, new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean value)
                    {
                        // Only a false value acts: profiling is switched off, and a later true
                        // value does not switch it back on.
                        if (!value)
                        {
                            ProfilerImpl.getInstance().disableProfiling();
                        }
                    }
                });

        // Must follow addCustomLayer(featuresPreferences) so feature values written to that layer
        // are part of applicationPreferences.
        FonseFeature.initialize(featuresPreferences, applicationPreferences, FonseApplicationPreferenceKeys.FONSE_FEATURES);
        TokenProviderFromApplicationPreferences tokenProviderFromApplicationPreferences = new TokenProviderFromApplicationPreferences(applicationPreferences);
        // The feature token provider is listed before the preference-based provider in the
        // composite.
        this.applicationPreferencesTokenResolver = GlobalTokenResolver.createGlobalTokenResolver(TokenResolver.CompositeTokenProvider.from(provideFeatureTokenProvider(), tokenProviderFromApplicationPreferences));
        this.tokenResolverItchPropertyResolver = new TokenResolverItchPropertyResolver(tokenProviderFromApplicationPreferences, applicationPreferencesTokenResolver);

        ((MonitorTasksTimeDispatchQueue) dispatchQueue).initialize(
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_IN_QUEUE),
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_TASK_EXECUTION)
                                                                  );

        initializeMonitoringStrategy();
        // The delegate is set only after monitoring is initialized. Promises already completed
        // before this point were handled by the initializing strategy without it.
        nScreenInitializingPromiseAlreadyCompletedStrategy.setDelegate(new SCRATCHPromiseLogWhenAlreadyCompleted());

        // Must run before the CoreInitEnvironmentSettingsMapper below is built, since that mapper
        // captures isUpgrading at construction.
        setIsUpgradingPath();
        this.localeDependentStringComparator = platformSpecificImplementationsFactory.createLocaleDependentStringComparator();

        // Follows the token resolvers and the comparator so integration-test registrations can use
        // them.
        initializeCoreScopeForIntegrationTests();

        initializeAnalyticsNewRelicPreferences();

        initializeDebugMode();

        // The subject starts with NoSessionConfiguration. notifyEventIfChanged only emits if the
        // initial configuration differs from the current one.
        this.sessionConfigurationObservable.notifyEventIfChanged(getInitialSessionConfiguration(platformSpecificImplementationsFactory));

        // Has no initial value, so nothing reaches the callback until the bootstrap service
        // reports a result.
        SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult = SCRATCHObservables.behaviorSubject();
        logger.d("fetching bootstrap");
        // The fetch starts before the subscription below exists. coreInitializedResult is a
        // behavior subject, so a result published in between is still delivered.
        BootstrapConfigurationService.createNewAndInitialize(onFetchBootstrapConfigurationService(coreInitializedResult),
                provideFetchBootstrapConfigurationOperationFactory(),
                applicationPreferences,
                provideDeviceEnrollmentService(),
                PlatformSpecificImplementations.getInstance().getBuildNumber());

        // first() means the callback fires once, for the first result only. The settings mapper
        // runs on consumerQueue before the callback.
        coreInitializedResult.first()
                .observeOn(consumerQueue)
                .doOnEvent(new CoreInitEnvironmentSettingsMapper(provideApplicationPreferences(), isUpgrading))
                .subscribe(subscriptionManager, new CoreInitCallback(callback, timer));

        initializeCrashlyticsAdapter(platformSpecificImplementationsFactory,
                environmentKey,
                provideCrashlyticsAdapter(),
                subscriptionManager);

        // Set near the end; promises observed before this line used the previous observeOn
        // strategy.
        SCRATCHPromise.observeOnStrategy = new PromiseObserveOnDispatchQueueStrategy(dispatchQueue);
        // Runs last, after every preference reader above has been set up. Values previously
        // changed by integration tests are rolled back.
        provideIntegrationTestsPrefKeyRollbackManager().rollbackAllValues();
        EpgUtils.unstickAvailableFutureHours(applicationPreferences);
    }

    /**
     * Attaches environment, device, session and build identifiers to crash reports. Values that
     * arrive later through observables replace the keys as they change.
     */
    private void initializeCrashlyticsAdapter(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                              String environmentKey,
                                              final CrashlyticsAdapter crashlyticsAdapter,
                                              SCRATCHSubscriptionManager subscriptionManager)
    {
        crashlyticsAdapter.setString("Environment", EnvironmentUtils.beautifyEnvironmentName(environmentKey));

        // The synchronous queue writes the keys on the emitting thread, so a crash right after
        // enrollment already carries the device id.
        getSuccessfulDeviceEnrollment()
                .observeOn(SCRATCHSynchronousQueue.getInstance())
                .subscribe(subscriptionManager, new SCRATCHConsumer<DeviceEnrollment>()
                {
                    @Override
                    public void accept(DeviceEnrollment deviceEnrollment)
                    {
                        crashlyticsAdapter.setString("DeviceID", deviceEnrollment.udid());
                    }
                });

        provideSessionConfiguration()
                .observeOn(SCRATCHSynchronousQueue.getInstance())
                .subscribe(subscriptionManager, new SCRATCHConsumer<SessionConfiguration>()
                {
                    @Override
                    public void accept(SessionConfiguration sessionConfiguration)
                    {
                        // The master TV account id is used both as the user id and as a separate
                        // key. This runs for every session configuration delivered, including an
                        // initial one without a session.
                        crashlyticsAdapter.setUserId(sessionConfiguration.getMasterTvAccount().getTvAccountId());
                        crashlyticsAdapter.setString("SessionID", sessionConfiguration.getSessionId());
                        crashlyticsAdapter.setString("TVAccountId", sessionConfiguration.getMasterTvAccount().getTvAccountId());
                    }
                });

        String buildFingerprint = platformSpecificImplementationsFactory.getBuildFingerprint();
        // Only set when the platform provides a fingerprint. A null value leaves the key unset.
        if (buildFingerprint != null)
        {
            crashlyticsAdapter.setString("BuildFingerprint", buildFingerprint);
        }

        String deviceSerialNumber = platformSpecificImplementationsFactory.getDeviceSerialNumber();
        // Null, empty and whitespace-only serial numbers are skipped rather than recorded.
        if (SCRATCHStringUtils.isNotBlank(deviceSerialNumber))
        {
            crashlyticsAdapter.setString("DeviceSerialNumber", deviceSerialNumber);
        }
    }
}
