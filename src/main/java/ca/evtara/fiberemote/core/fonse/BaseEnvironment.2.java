package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendDataScheduleTask;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.DefaultFeaturesSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.event.ExceptionAnalyticReporter;
import ca.evtara.fiberemote.core.integrationtest.ObjectHolder;
import ca.evtara.fiberemote.core.integrationtest.ObjectHolderImpl;
import ca.evtara.fiberemote.core.locale.LocalizedStringOverrideResolverImpl;
import ca.evtara.fiberemote.core.logging.LoggerFactoryConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.InMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.TokenResolverItchPropertyResolver;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.TiBaseEnvironment;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.CoreString;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHLimitSubscriberMonitoringStrategy;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHNoRegisteredListenersMonitoringStrategy;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment
{
    private Logger logger = LoggerFactory.withName("BaseEnvironment")
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    protected PlatformSpecificServiceFactory platformSpecificServiceFactory = null;
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory = null;
    protected FonseApplicationPreferences applicationPreferences = null;
    protected TokenResolverItchPropertyResolver tokenResolverItchPropertyResolver = null;
    protected AuthenticationService authenticationService = null;
    /**
     * This layer is the last one added to applicationPreferences, right after the fetched
     * bootstrap layer.
     */
    protected final InMemoryApplicationPreferenceStoreLayer bootstrapOverridesPreferenceStoreLayer = new InMemoryApplicationPreferenceStoreLayer("bootstrap overrides");

    private TiBaseEnvironment tiBaseEnvironment;
    private StateManager stateManager;
    private boolean isUpgrading;

    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();
    private ScheduledTask refreshFetchBootstrapConfigTask;
    private BootstrapConfigurationService bootstrapConfigurationService;
    /**
     * The event fires once for every parental control settings emission forwarded in start.
     */
    private final SCRATCHEvent<SCRATCHNoContent> shouldInvalidateDataOnParentalControlSettingsChangedEvent = SCRATCHObservables.event();
    private final SCRATCHSubscriptionManager subscriptionManager;

    /**
     * The layer tracks the master TV account's configurations from the current session
     * configuration. A success value must be non-null.
     */
    private TvAccountConfigurationPreferenceStoreLayer createCurrentTvAccountConfigurationPreferenceStoreLayer(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> currentSessionConfigurationObservable)
    {
        TvAccountConfigurationPreferenceStoreLayer tvAccountConfigurationPreferenceStoreLayer = new TvAccountConfigurationPreferenceStoreLayer("current tv account configuration", currentSessionConfigurationObservable.map(new SCRATCHStateDataMapper<SessionConfiguration, Map<String, String>>()
        {
            @Override
            protected Map<String, String> applyForSuccess(SessionConfiguration source)
            {
                return Validate.notNull(source).getMasterTvAccount().getConfigurations();
            }
        }));
        // The layer is started with its own subscription manager, separate from this class's
        // subscriptionManager.
        tvAccountConfigurationPreferenceStoreLayer.doStart(new SCRATCHSubscriptionManager());
        return tvAccountConfigurationPreferenceStoreLayer;
    }

    /**
     * iOS timers may run in every application state. Android and non-mobile platforms allow only
     * the foreground. Any other platform value throws.
     */
    private Set<MobileApplicationState> getMediaPlayerTimerFactoryAllowedStates(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        Set<MobileApplicationState> allowedStates;
        MobilePlatform mobilePlatform = platformSpecificImplementationsFactory.getMobilePlatform();
        switch(mobilePlatform)
        {
            case IOS:
                allowedStates = TimerExecutionAllowedStates.ALL.getAllowedStates();
                break;
            case ANDROID:
            case NOT_MOBILE:
                allowedStates = TimerExecutionAllowedStates.FOREGROUND_ONLY.getAllowedStates();
                break;
            default:
                throw new UnexpectedEnumValueException(mobilePlatform);
        }
        return allowedStates;
    }

    /**
     * A missing supplier and a supplier that returns null both fall back to the shared
     * NoSessionConfiguration.
     */
    private SessionConfiguration getInitialSessionConfiguration(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        SessionConfiguration sessionConfiguration;
        final SCRATCHSupplier<SCRATCHJsonNode> defaultFeaturesSessionConfigurationSupplier = platformSpecificImplementationsFactory.getDefaultFeaturesSessionConfigurationSupplier();
        if (defaultFeaturesSessionConfigurationSupplier == null)
        {
            sessionConfiguration = NoSessionConfiguration.sharedInstance();
        }
        else
        {
            SCRATCHJsonNode node = defaultFeaturesSessionConfigurationSupplier.get();
            if (node == null)
            {
                sessionConfiguration = NoSessionConfiguration.sharedInstance();
            }
            else
            {
                sessionConfiguration = new DefaultFeaturesSessionConfiguration(node);
            }
        }
        return sessionConfiguration;
    }

    /**
     * A preference key is registered for every analytics and playback event name, each with its
     * own default. Because existing keys are reused, calling this again adds no duplicates.
     */
    private void initializeAnalyticsNewRelicPreferences()
    {
        for (FonseAnalyticsEventName fonseAnalyticsEventName : FonseAnalyticsEventName.values())
        {
            FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(fonseAnalyticsEventName.getNewRelicExpressionPreferenceKeyName(), fonseAnalyticsEventName.getNewRelicExpressionPreferenceKeyDefaultValue());
        }
        for (PlaybackAnalyticsEventName playbackAnalyticsEventName : PlaybackAnalyticsEventName.values())
        {
            FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(playbackAnalyticsEventName.getNewRelicExpressionPreferenceKeyName(), playbackAnalyticsEventName.getNewRelicExpressionPreferenceKeyDefaultValue());
        }
    }

    private void initializeCoreScopeForIntegrationTests()
    {
        CoreScope.get().addSingleton(ObjectHolder.class, new ObjectHolderImpl());
    }

    /**
     * In debug builds, DEBUG_MODE is unblocked on every platform. Otherwise the blocked features
     * are left untouched.
     */
    private void initializeDebugMode()
    {
        if (providePlatformSpecificImplementationsFactory().isDebug())
        {
            for (CorePlatform platform : CorePlatform.values())
            {
                platform.removeBlockedFeature(Feature.DEBUG_MODE);
            }
        }
    }

    /**
     * The same factory instance is returned, so it can be started and returned in one expression.
     */
    private MobileApplicationStateAwareTimerFactory startMonitoringApplicationStateForTimerFactory(final MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory)
    {
        mobileApplicationStateAwareTimerFactory.startMonitoringApplicationState(provideMobileApplicationStateService().onApplicationStateChanged());
        return mobileApplicationStateAwareTimerFactory;
    }

    /**
     * isUpgrading is true whenever the build number differs from the version that the bootstrap
     * cache was stored under. For example, cached "1200" against build "1201" gives true; any
     * difference counts, not only a higher build. The stored string is dereferenced, so it must be
     * non-null.
     */
    private void setIsUpgradingPath()
    {
        this.isUpgrading = !provideApplicationPreferences().
                getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION)
                .equals(this.platformSpecificImplementationsFactory.getBuildNumber());
    }

    /**
     * LoggerFactory is initialized from preferences first. The monitoring strategy factory is a
     * process-wide static, so every call replaces whatever factory was set before.
     */
    private void initializeMonitoringStrategy()
    {
        LoggerFactory.initialize(provideLoggerService(), new LoggerFactoryConfigurationFromApplicationPreferences(applicationPreferences));
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MONITORING_LEAK_SCRATCH_REGISTERED_LISTENER))
        {
            // With leak monitoring on, the maximum subscriber count comes from preferences.
            // Otherwise no listener monitoring is used.
            final int maximumSubscriberCount = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MONITORING_LEAK_MAXIMUM_SCRATCH_REGISTERED_LISTENER);
            SCRATCHRegisteredListeners.monitoringStrategyFactory = new SCRATCHLimitSubscriberMonitoringStrategy.Factory(maximumSubscriberCount);
        }
        else
        {
            SCRATCHRegisteredListeners.monitoringStrategyFactory = new SCRATCHNoRegisteredListenersMonitoringStrategy.Factory();
        }
    }

    /**
     * Every outcome (errors, cancelled, success) forwards exactly once to
     * asynchronousCreateApplicationPreferencesCompleted. Errors take precedence over cancellation.
     */
    private BootstrapConfigurationService.BootstrapInitializationCallback onFetchBootstrapConfigurationService(final SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult)
    {
        final Logger logger = this.logger;
        return new BootstrapConfigurationService.BootstrapInitializationCallback()
        {
            @Override
            public void didFinish(final SimpleOperationResult<BootstrapConfigurationService> bootstrapFetchConfigurationResult)
            {
                final SimpleOperationResult<ApplicationPreferenceStoreLayer> storeLayer = new SimpleOperationResult<ApplicationPreferenceStoreLayer>();
                if (bootstrapFetchConfigurationResult.hasErrors())
                {
                    logger.d("onFetchBootstrapConfigurationService errors %s", bootstrapFetchConfigurationResult.getErrors());
                    storeLayer.initializeWithErrors(bootstrapFetchConfigurationResult.getErrors());

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
                else if (bootstrapFetchConfigurationResult.isCancelled())
                {
                    logger.d("onFetchBootstrapConfigurationService cancelled");
                    storeLayer.initializeAsCancelled();

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
                else
                {
                    logger.d("onFetchBootstrapConfigurationService finished");
                    // The service and its refresh task are stored before forwarding.
                    // checkIfBootstrapNeedsToRefresh and the connectivity subscription in start
                    // rely on the task being set.
                    bootstrapConfigurationService = bootstrapFetchConfigurationResult.getSuccessValue();
                    refreshFetchBootstrapConfigTask = bootstrapConfigurationService.getRefreshConfigScheduledTask();
                    storeLayer.initializeWithResultValue(bootstrapConfigurationService.getStoreLayer());

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
            }
        };
    }

    /**
     * Exactly one event is pushed to coreInitializedResult per call. Cancellation is checked
     * before errors here, the reverse of the order used in the bootstrap callback.
     */
    protected void asynchronousCreateApplicationPreferencesCompleted(final SimpleOperationResult<ApplicationPreferenceStoreLayer> applicationPreferenceStoreLayerOperationResult, final SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult)
    {
        SimpleOperationResult<CoreInitializedEnvironment> result = new SimpleOperationResult<CoreInitializedEnvironment>();

        if (applicationPreferenceStoreLayerOperationResult.isCancelled())
        {
            result.initializeAsCancelled();
            coreInitializedResult.notifyEvent(result);
        }
        else if (applicationPreferenceStoreLayerOperationResult.hasErrors())
        {
            result.initializeWithErrors(applicationPreferenceStoreLayerOperationResult.getErrors());
            coreInitializedResult.notifyEvent(result);
        }
        else
        {
            // A successful result may carry a null layer; it is then skipped.
            addNullableStoreLayer(applicationPreferenceStoreLayerOperationResult.getSuccessValue());
            // The bootstrap overrides layer is always added after the fetched bootstrap layer. No
            // layer may be added once doneAddingLayers has been called.
            applicationPreferences.addCustomLayer(bootstrapOverridesPreferenceStoreLayer);
            applicationPreferences.doneAddingLayers();
            result.initializeWithResultValue(this);
            // The localized-string override resolver is installed before notifying, so subscribers
            // already see it in place.
            LocalizedStringsResolver.setLocalizedStringOverrideResolver(new LocalizedStringOverrideResolverImpl(applicationPreferences));
            coreInitializedResult.notifyEvent(result);
        }
    }

    private void addNullableStoreLayer(ApplicationPreferenceStoreLayer storeLayer)
    {
        if (storeLayer != null)
        {
            applicationPreferences.addCustomLayer(storeLayer);
        }
    }

    public ScreensaverArtworkRepository provideScreensaverArtworkRepository()
    {
        return referencesBE.screensaverArtworkRepository.get(this);
    }

    public String getApplicationName()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME);
    }

    public String getVersion()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION);
    }

    @Override
    public String getApiKey()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_API_KEY);
    }

    /**
     * Each call returns a new adapter bound to the preference key.
     */
    public CoreString getAzukiUrl()
    {
        return new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ACC_URL);
    }

    public CoreString getAzukiOwnerId()
    {
        return new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OWNER_ID);
    }

    @Override
    public synchronized ApplicationServiceFactory start(PlatformSpecificServiceFactory platformSpecificServiceFactory)
    {
        // Only the first call initializes. Any later call returns this unchanged and ignores its
        // argument, even if a different factory is passed. The method is synchronized so that two
        // concurrent first calls cannot both run the setup.
        if (this.platformSpecificServiceFactory == null)
        {
            this.platformSpecificServiceFactory = Validate.notNull(platformSpecificServiceFactory);

            // The environment is published as the current service factory before any of the
            // provide* calls below run.
            EnvironmentFactory.currentServiceFactory = this;

            initializeAuthentication();

            stateManager = Validate.notNull(platformSpecificServiceFactory.createStateManager());
            provideSessionHttpRequestInterceptor().setServerTimeDateProvider(provideDateProvider());
            // authenticationService is dereferenced here, so initializeAuthentication above must
            // run first.
            provideSessionHttpRequestInterceptor().setAuthenticationConnector(authenticationService.authenticationConnector());
            provideShapeAPIGuardRequestInterceptor().setLogger(provideAnalyticsLogger(), provideAnalyticsService());
            provideHttpRequestLoggerInterceptor().setLogger(provideAnalyticsLogger());
            registerOnApplicationStateChanged();

            // By this point the interceptors and state manager are already set up. Every provider
            // passed here is created or fetched at this moment, in argument order.
            tiBaseEnvironment = new TiBaseEnvironment(platformSpecificImplementationsFactory,
                                                           tokenResolverItchPropertyResolver,
                                                           provideHttpHeaderProvider(),
                                                           providePreCreateStreamingSessionOperator(),
                                                           providePostCreateStreamingSessionOperator(),
                                                           providePostUpdateStreamingSessionOperator(),
                                                           providePostDeleteStreamingSessionOperator(),
                                                           provideLocalPlaybackBookmarkService(),
                                                           provideServerTimeClock(),
                                                           provideMediaPlayerServerTimeClock(),
                                                           provideAnalyticsLogger(),
                                                           hasConnectivity(),
                                                           provideCoreScopeErrorMappingStrategy(),
                                                           provideClock(),
                                                           provideMediaPlayerClock(),
                                                           provideDateProvider(),
                                                           provideDeviceTimeDateProvider(),
                                                           provideTitePreferencesKeyWrapper(),
                                                           provideTimerFactory(),
                                                           provideMediaPlayerTimerFactory(),
                                                           providePlaybackForcePutUpdateIntervalInSeconds(),
                                                           provideHttpRequestFactory());

            provideDeviceIdHttpHeaderInterceptor().setSuccessfulDeviceEnrollment(getSuccessfulDeviceEnrollment());

            // Return values are discarded; these calls only make sure each service exists before
            // the monitors and managers below are initialized.
            provideKillSwitchService();
            provideAnalyticsService();
            provideAnalyticsReportingService();
            providePvrService();
            providePvrStorageService();
            provideParentalControlService();
            provideChannelFiltersService();
            provideEpgService();
            provideEpgIntegrationTestService();
            providePvrStore();
            provideNewRelicReporter();
            provideStatsReporter();
            provideNavigationMenu();
            provideInactivityService();
            provideScreensaverManager();
            provideAutotuneService();
            provideEasMonitoringManager();
            provideErrorMappingService();

            // The analytics logger is initialized only after the analytics service has been
            // created above.
            provideAnalyticsLogger().initialize(provideAnalyticsService());

            initializeUserVodSubscriptionsIndexingService();
            
            FonseAnalyticsLog.actualLoggingService = provideAnalyticsService();

            // The locale service must already hold a language code synchronously. A null captured
            // value fails the notNull check.
            applyLanguageCodeIfChanged(Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(provideLocaleService().languageCode())));

            final SCRATCHSerialQueue scratchSerialQueue = new SCRATCHSerialQueue(provideDispatchQueue());
            // Each parental control settings emission becomes one no-content event. Events are
            // delivered in order on a serial queue over the dispatch queue, and the subscription
            // is held by subscriptionManager.
            SCRATCHObservableForwarder.forward(provideParentalControlService().parentalControlSettings().observeOn(scratchSerialQueue).map(SCRATCHMappers.toNoContent()), shouldInvalidateDataOnParentalControlSettingsChangedEvent, subscriptionManager);

            // This uses an initial value of 10 seconds (10,000 ms). The recurring interval comes
            // from STATS_REFRESH_INTERVAL_SECONDS.
            provideTaskScheduler()
                .registerNewRecurringTask(new AnalyticsSendDataScheduleTask(provideOperationQueue(),
                                                                            provideAnalyticsReportingService(),
                                                                            provideAnalyticsOperationFactory()),
                                          TimeUnit.SECONDS.toMillis(10),
                                          FonseApplicationPreferenceKeys.STATS_REFRESH_INTERVAL_SECONDS,
                                          false);

            // Only the first emission with connectivity true gets through: null and false are
            // filtered out, and first() ends the subscription after it. The bootstrap refresh task
            // is therefore scheduled once per start, not once per reconnect.
            provideNetworkStateService().hasConnectivity().filter(new SCRATCHFilter<Boolean>() {
                @Override
                public boolean passesFilter(Boolean element)
                {
                    return element != null && element;
                }
            }).first().subscribe(subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>()
            {
                @Override
                public void accept(Boolean hasConnectivity, BaseEnvironment baseEnvironment)
                {
                    // An immediate fetch happens only while no device enrollment has succeeded.
                    // Once enrolled, the task waits for its recurring slot.
                    // refreshFetchBootstrapConfigTask is assigned only on a successful bootstrap
                    // fetch in onFetchBootstrapConfigurationService, and it is dereferenced here.
                    if (SCRATCHObservableUtil.captureInnerValueOrNull(baseEnvironment.getSuccessfulDeviceEnrollment()) == null)
                    {
                        baseEnvironment.refreshFetchBootstrapConfigTask.execute();
                    }
                    // The interval is read from BOOTSTRAP_CONFIG_REFRESH_INTERVAL_SECONDS_V3. Runs
                    // are allowed in the foreground and in interactive background states.
                    baseEnvironment.provideTaskScheduler()
                            .registerNewRecurringTaskNoShortFirstRunInState(
                            baseEnvironment.refreshFetchBootstrapConfigTask,
                            FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_REFRESH_INTERVAL_SECONDS_V3,
                            TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);
                }
            });

            // Only the first successful enrollment registers the enrollment refresh task, so it is
            // never registered twice per start.
            getSuccessfulDeviceEnrollment().first().subscribe(subscriptionManager, this, new SCRATCHConsumer2<DeviceEnrollment, BaseEnvironment>()
            {
                @Override
                public void accept(DeviceEnrollment deviceEnrollment, BaseEnvironment baseEnvironment)
                {
                    baseEnvironment.provideTaskScheduler()
                            .registerNewRecurringTask(baseEnvironment.provideDeviceEnrollmentService().refreshTask(),
                            FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT_REFRESH_INTERVAL_SECONDS);
                }
            });


            initializeNotRunningOnDefaultEnvironmentMonitor();
            initializePrivilegedAccountMonitor();
            initializeDownloadAndGoManagers();
            initializeStickyToastCoordinator();
            initializeStickyNoticeBannerCoordinator();
            initializePushNotificationsManagers();
            initializeApplicationStateReporter();
            initializeNetworkStateReporter();
            initializeDebugPreferencesMonitor();
            initializeVlanPlaybackManager();
            initializeMediaPlayerLifecycle();
            initializeMediaPlayerRecentPlayableWatcher();
            initializeCastManagers();
            initializeEpgRestrictionMonitor();
            initializeTvWelcomeMonitor();
            initializeTvPipMonitor();
            initializePersonalizedRecommendationsSettingsMonitor();
            initializeMediaPlayerAccessibilityAnnouncer();
            initializeDebugManagers();
            initializeParentalControlUnlockTimeoutManager();

            // This runs last, after analytics and preferences are available.
            new ExceptionAnalyticReporter(provideCrashlyticsAdapter(), provideApplicationPreferences(), provideAnalyticsService(), provideUuidFactory()).report();
        }

        return this;
    }

    private void initializeDebugPreferencesMonitor()
    {
        referencesBE.debugPreferencesMonitor.get(this).start();
    }

    /**
     * This does nothing until a bootstrap fetch has succeeded, and nothing once a device
     * enrollment has succeeded.
     */
    public void checkIfBootstrapNeedsToRefresh()
    {
        if (refreshFetchBootstrapConfigTask != null)
        {
            if (SCRATCHObservableUtil.captureInnerValueOrNull(getSuccessfulDeviceEnrollment()) == null)
            {
                refreshFetchBootstrapConfigTask.execute();
            }
        }
    }

    /**
     * The TV welcome, TV PIP and EPG restriction monitors are started only on the TV platform.
     */
    private void initializeTvWelcomeMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.tvWelcomeMonitor.get(this).start();
        }
    }

    private void initializeTvPipMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.tvPipMonitor.get(this).start();
        }
    }

    private void initializePersonalizedRecommendationsSettingsMonitor()
    {
        referencesBE.personalizedRecommendationsSettingsMonitor.get(this).start();
    }

    private void initializeEpgRestrictionMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.epgRestrictionMonitor.get(this).start();
        }
    }


}
