/*
 * Loads the bootstrap configuration when an instance is constructed and keeps it refreshed through
 * a scheduled task. The constructor reads the baked bootstrap data and records whether a cached
 * config exists. It then builds and runs the refresh task. On its first run the task tries the
 * preferences cache and falls back to the baked data. It may publish the cached config at once if
 * it has not expired. Every run then fetches from the server, and on failure the fallback data
 * stands in. Processing a config updates the JSON store layer, publishes the parental control
 * bundle, writes the cache and reports the first result to the initialization callback.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapData;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapDataImpl;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.operation.mapper.CompanionWsV2ParentalControlBundleJsonMapper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayerJsonNodeAdapter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult.Status;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.kompat.datetime.KompatClock;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class BootstrapConfigurationService
{

    /**
     * Receives either a result holding the service instance or the errors; this is how callers of
     * createNewAndInitialize obtain the instance.
     */
    interface BootstrapInitializationCallback extends OperationCallback<SimpleOperationResult<BootstrapConfigurationService>>
    {
    }

    /**
     * Cleared after its first didFinish, so callers are notified at most once even though each
     * refresh produces a result.
     */
    private BootstrapInitializationCallback initializationCallback;

    private final RefreshConfigScheduledTask refreshConfigScheduledTask;
    /**
     * Has no initial value, so subscribers see nothing until a bundle is mapped successfully;
     * unchanged bundles are not re-emitted.
     */
    private final SCRATCHBehaviorSubject<ParentalControlBundle> parentalControlBundle = SCRATCHObservables.behaviorSubject();
    /**
     * Starts false and is only ever switched to true, once a result whose data is not baked is
     * applied.
     */
    private final SCRATCHBehaviorSubject<Boolean> isUsingServerInBootstrapConfig = SCRATCHObservables.behaviorSubject(false);
    /**
     * Handed to every fetch operation the factory creates, so it persists across refreshes.
     */
    private final FetchBootstrapConfigurationOperationFactory.ParentalControlBundleCache parentalControlBundleCache = new FetchBootstrapConfigurationOperationFactory.ParentalControlBundleCache();
    private final Logger logger = LoggerFactory.withName(getClass())
                                               .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                                               .build();
    private final ApplicationPreferences applicationPreferences;
    private final DeviceEnrollmentService deviceEnrollmentService;
    private boolean flagNextBootstrapRefreshEmergencyDataInvalidationTokenAsExecuted;
    private final String applicationBuildNumber;
    /**
     * Null until the first configuration is processed; afterwards the same adapter is reused and
     * only its JSON node is replaced.
     */
    private ApplicationPreferenceStoreLayerJsonNodeAdapter storeLayer;
    private ApplicationPreferenceStoreLayerJsonNodeAdapter bakedLayer;
    /**
     * Stays null when the platform supplies no baked data or its JSON is null; the task then has
     * no fallback on the first run.
     */
    private BootstrapData bakedBootstrapData;

    /**
     * The new instance is not returned; it only reaches the caller through the callback once a
     * configuration is processed, and the first refresh starts during construction.
     */
    static void createNewAndInitialize(final BootstrapInitializationCallback bootstrapInitializationCallback,
                                                     FetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory,
                                                     ApplicationPreferences applicationPreferences,
                                                     DeviceEnrollmentService deviceEnrollmentService,
                                                     String applicationBuildNumber)
    {
        new BootstrapConfigurationService(fetchBootstrapConfigurationOperationFactory,
                                          applicationPreferences,
                                          deviceEnrollmentService,
                                          bootstrapInitializationCallback,
                                          applicationBuildNumber);
    }

    /**
     * Order matters here. The baked data must be loaded before the task is built because the task
     * copies the reference. The previous-cache flag must be recorded before execute, because
     * processing a config overwrites the cache entry.
     */
    private BootstrapConfigurationService(final FetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory,
                                          final ApplicationPreferences applicationPreferences,
                                          final DeviceEnrollmentService deviceEnrollmentService,
                                          final BootstrapInitializationCallback bootstrapInitializationCallback,
                                          final String applicationBuildNumber)
    {
        this.applicationPreferences = applicationPreferences;
        this.deviceEnrollmentService = deviceEnrollmentService;
        this.initializationCallback = bootstrapInitializationCallback;
        this.applicationBuildNumber = applicationBuildNumber;
        loadBakedLayer();
        storeIfHasPreviousBootstrapConfig();
        this.refreshConfigScheduledTask = new RefreshConfigScheduledTask(applicationPreferences, fetchBootstrapConfigurationOperationFactory, bakedBootstrapData, logger);
        this.refreshConfigScheduledTask.execute();

    }

    private void storeIfHasPreviousBootstrapConfig()
    {
        // A null or empty cached string counts as no previous config.
        boolean hasPreviousBootstrap = SCRATCHStringUtils.isNotEmpty(applicationPreferences.getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE));
        applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_HAS_PREVIOUS_BOOSTRAP_CONFIG, hasPreviousBootstrap);
    }

    /**
     * The last-cached time is written in seconds by storeLastTimeCachedBootstrap, so both values
     * are converted to milliseconds here. For example, with a TTL of 3600 s the limit is 3,600,000
     * ms, and a cache written 1000 s ago gives 1,000,000 < 3,600,000, so the cache is usable. A
     * TTL of 0 makes it unusable unless the clock moved backwards.
     */
    private boolean canUseCacheDataBeforeLoadingDataFromServer()
    {
        final long cacheExpirationDelayMs = TimeUnit.SECONDS.toMillis(applicationPreferences.getInt(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_TTL_SECONDS));
        final long lastTimeCached = TimeUnit.SECONDS.toMillis(applicationPreferences.getInt(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_LAST_TIME_CACHED_MS));

        return KompatClock.System.INSTANCE.now().toEpochMilliseconds() - lastTimeCached < cacheExpirationDelayMs;
    }

    private void storeBootstrapConfigInCache(final String bootstrapConfig)
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE, bootstrapConfig);

    }

    private void storeParentalControlBundleInCache(final String parentalControlBundle)
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.BOOTSTRAP_PARENTAL_CONTROL_BUNDLE, parentalControlBundle);
    }

    private void storeCurrentBuildVersion()
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION, applicationBuildNumber);
    }

    /**
     * Each of the three null checks leaves both bakedBootstrapData and bakedLayer unset, so
     * nothing is half-initialized.
     */
    private void loadBakedLayer()
    {
        SCRATCHSupplier<BootstrapData> bakedBootstrapDataSupplier = PlatformSpecificImplementations.getInstance().getBakedBootstrapDataSupplier();
        if (bakedBootstrapDataSupplier != null)
        {
            BootstrapData bootstrapData = bakedBootstrapDataSupplier.get();
            if (bootstrapData != null)
            {
                String bootstrapConfigurationJson = bootstrapData.bootstrapConfigurationJson();
                if (bootstrapConfigurationJson != null)
                {
                    SCRATCHJsonNode bakedJsonNode = SCRATCHConfiguration.createNewJsonParser().parse(bootstrapConfigurationJson).getObject();
                    bakedBootstrapData = bootstrapData;
                    bakedLayer = new ApplicationPreferenceStoreLayerJsonNodeAdapter("baked bootstrap", bakedJsonNode, CoreFlavor.getCurrentFlavorPreferenceKeyPrefix());
                }
            }
        }
    }

    /**
     * A null mapping result is not published but is returned, and processConfiguration treats it
     * as a failed config.
     */
    private ParentalControlBundle processParentalControlBundle(final String parentalControlBundleJson)
    {
        final SCRATCHJsonNode parentalControlBundleNode = SCRATCHConfiguration.createNewJsonParser().parse(parentalControlBundleJson).getObject();
        ParentalControlBundle parentalControlBundle = new CompanionWsV2ParentalControlBundleJsonMapper().mapObject(parentalControlBundleNode);
        if (parentalControlBundle != null)
        {
            this.parentalControlBundle.notifyEventIfChanged(parentalControlBundle);
        }
        return parentalControlBundle;
    }

    RefreshConfigScheduledTask getRefreshConfigScheduledTask()
    {
        return refreshConfigScheduledTask;
    }

    /**
     * Returns null until a configuration has been processed.
     */
    ApplicationPreferenceStoreLayer getStoreLayer()
    {
        return storeLayer;
    }

    SCRATCHObservable<Boolean> isUsingServerBootstrapConfig()
    {
        return isUsingServerInBootstrapConfig;
    }

    public SCRATCHObservable<ParentalControlBundle> parentalControlBundle()
    {
        return parentalControlBundle;
    }

    /**
     * Runs the refresh. On its first execution only, it picks cached or baked data as a fallback
     * and may publish cached data early. Each execution then starts a server fetch whose result
     * goes through onFetchBootstrapConfiguration.
     */
    class RefreshConfigScheduledTask extends BaseScheduledTask
    {
        /**
         * Serializes internalExecute so the first-run cache step and the fetch start are not
         * interleaved between executions.
         */
        private final Object operationLock = new Object();
        private boolean refreshFromCacheExecuted;
        /**
         * Holds the hash of the last configuration applied from a fetch result, or 0 before any;
         * used to detect config changes.
         */
        private final AtomicInteger currentBootstrapVersion = new AtomicInteger(0);
        private final ApplicationPreferences applicationPreferences;
        private final FetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory;
        private final BootstrapData bakedBootstrapData;
        private final Logger logger;

        RefreshConfigScheduledTask(ApplicationPreferences applicationPreferences,
                                   FetchBootstrapConfigurationOperationFactory fetchBootstrapConfigurationOperationFactory,
                                   BootstrapData bakedBootstrapData,
                                   Logger logger)
        {
            this.applicationPreferences = applicationPreferences;
            this.fetchBootstrapConfigurationOperationFactory = fetchBootstrapConfigurationOperationFactory;
            this.bakedBootstrapData = bakedBootstrapData;
            this.logger = logger;
        }

        @Override
        protected void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher resultDispatcher)
        {
            logger.d("RefreshConfigScheduledTask execute");
            synchronized (operationLock)
            {
                // Stays null on every run after the first, so later server failures are dispatched
                // as errors instead of being replaced.
                BootstrapData cachedData = null;

                // first refresh from the cache, falling back to the baked data
                if (!refreshFromCacheExecuted)
                {
                    refreshFromCacheExecuted = true;

                    cachedData = loadCacheData();
                    if (cachedData != null)
                    {
                        logger.d("RefreshConfigScheduledTask loaded cache");

                        // The device enrollment service is initialized from the cached config even
                        // when the cache has expired, before the server is contacted.
                        initializeDeviceEnrollmentService(cachedData.bootstrapConfigurationJson());

                        if (canUseCacheDataBeforeLoadingDataFromServer())
                        {
                            logger.d("RefreshConfigScheduledTask use cached before loading");

                            // Publishing here can fire the initialization callback before the
                            // server answers. Whether this counts as server data depends on the
                            // isBaked flag of the built data.
                            updateInitialValues(processConfiguration(cachedData.bootstrapConfigurationJson(), cachedData.parentalControlBundleJson()), isDataFromServer(cachedData));
                        }
                    }
                    else
                    {
                        logger.d("RefreshConfigScheduledTask use baked");
                        // Baked data is not published immediately; it is used only if the server
                        // fetch fails.
                        cachedData = bakedBootstrapData;
                    }
                }

                refreshFromServer(subscriptionManager, resultDispatcher, cachedData);

            }
        }

        /**
         * Null and baked data both count as not coming from the server.
         */
        private boolean isDataFromServer(BootstrapData data)
        {
            return data != null && !data.isBaked();
        }

        private void initializeDeviceEnrollmentService(final String cachedBootstrapConfigurationJson)
        {
            // BootstrapUtils builds a throwaway preference object from the JSON and replaces
            // tokens in the URL value.
            String deviceServiceBaseUrl = BootstrapUtils.resolveStringValue(cachedBootstrapConfigurationJson, FonseApplicationPreferenceKeys.WS_BASEURL_DEVICE_SERVICE_V3);
            deviceEnrollmentService.initialize(deviceServiceBaseUrl);
        }

        @SuppressWarnings("ConstantConditions")
        private BootstrapData loadCacheData()
        {
            String cachedBootstrapConfig = applicationPreferences.getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE);
            String cachedBootstrapParentalControlBundleJson = applicationPreferences.getString(FonseApplicationPreferenceKeys.BOOTSTRAP_PARENTAL_CONTROL_BUNDLE);
            String cachedBuildVersion = applicationPreferences.getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION);

            // A cache written by a different build is ignored. For example, a cache stamped "120"
            // while the app build is "121" yields null. The cache is also ignored when either JSON
            // string is missing.
            if (!applicationBuildNumber.equals(cachedBuildVersion) || SCRATCHStringUtils.isNullOrEmpty(cachedBootstrapConfig) || SCRATCHStringUtils.isNullOrEmpty(cachedBootstrapParentalControlBundleJson))
            {
                return null;
            }

            // The cache is also rejected while device enrollment is not valid, which forces the
            // baked fallback.
            if (!deviceEnrollmentService.isValid())
            {
                return null;
            }

            return BootstrapDataImpl.builder()
                                    .bootstrapConfigurationJson(cachedBootstrapConfig)
                                    .parentalControlBundleJson(cachedBootstrapParentalControlBundleJson)
                                    .build();
        }

        /**
         * A failed fetch is turned into a success carrying the fallback data when one exists. The
         * subscription is attached before start so the finish event is observed even if the
         * operation completes during start.
         */
        private void refreshFromServer(final SCRATCHSubscriptionManager subscriptionManager, final ResultDispatcher resultDispatcher, final BootstrapData cachedData)
        {
            logger.d("refreshFromServer");
            final SCRATCHOperation<BootstrapData> operation = fetchBootstrapConfigurationOperationFactory.newFetchBootstrapConfigurationOperation(parentalControlBundleCache);
            operation.didFinishEvent()
                     .map(new SCRATCHFunction<SCRATCHOperationResult<BootstrapData>, SCRATCHOperationResult<BootstrapData>>()
                     {

                         @Override
                         public SCRATCHOperationResult<BootstrapData> apply(SCRATCHOperationResult<BootstrapData> input)
                         {
                             logger.d("refreshFromServer success: %s has cachedData: %s", input.isSuccess(), (cachedData != null));
                             // Any non-success result, including one without errors, is replaced
                             // when fallback data is present.
                             if (!input.isSuccess() && cachedData != null)
                             {
                                 return new SCRATCHOperationResultResponse<>(cachedData);
                             }
                             return input;
                         }
                     })
                     .subscribe(subscriptionManager,
                                this,
                                new FetchBootstrapConfigurationOperationCallback(resultDispatcher));

            // The operation is registered with the same subscription manager as its subscription.
            subscriptionManager.add(operation);
            operation.start();
        }

        /**
         * The store layer is updated even when the result turns out to be an error. The cache and
         * build version are written only when the config is non-blank and the bundle mapped to a
         * non-null value. Otherwise the result carries BOOTSTRAP_EMPTY_CONFIG.
         */
        private SimpleOperationResult<BootstrapConfigurationService> processConfiguration(String bootstrapConfig,
                                                                                         final String parentalControlBundleJson)
        {
            // A null config fails here before any parsing.
            Validate.notNull(bootstrapConfig);
            final SCRATCHJsonNode jsonNode = SCRATCHConfiguration.createNewJsonParser().parse(bootstrapConfig).getObject();

            if (storeLayer == null)
            {
                storeLayer = new ApplicationPreferenceStoreLayerJsonNodeAdapter("bootstrap", jsonNode, CoreFlavor.getCurrentFlavorPreferenceKeyPrefix());
            }
            else
            {
                storeLayer.setJsonNode(jsonNode);
            }

            final ParentalControlBundle parentalControlBundle = processParentalControlBundle(parentalControlBundleJson);

            if (StringUtils.isNotBlank(bootstrapConfig) && parentalControlBundle != null)
            {
                storeBootstrapConfigInCache(bootstrapConfig);
                storeParentalControlBundleInCache(parentalControlBundleJson);
                storeCurrentBuildVersion();

                if (flagNextBootstrapRefreshEmergencyDataInvalidationTokenAsExecuted)
                {
                    String actualEmergencyDataInvalidationToken = applicationPreferences.getString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN);
                    applicationPreferences.putString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED, actualEmergencyDataInvalidationToken);
                }

                SimpleOperationResult<BootstrapConfigurationService> operationResult = new SimpleOperationResult<>();
                // Success results carry the enclosing service, which is what the initialization
                // callback hands to the caller.
                operationResult.initializeWithResultValue(BootstrapConfigurationService.this);

                return operationResult;
            }

            SimpleOperationResult<BootstrapConfigurationService> operationResult = new SimpleOperationResult<>();
            operationResult.initializeWithSingleError(FonseErrors.BOOTSTRAP_EMPTY_CONFIG);
            return operationResult;
        }

        /**
         * Stored as whole seconds, truncated from milliseconds, so the value fits the int
         * preference; canUseCacheDataBeforeLoadingDataFromServer converts it back.
         */
        private void storeLastTimeCachedBootstrap()
        {
            applicationPreferences.putInt(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_LAST_TIME_CACHED_MS,
                                          (int) TimeUnit.MILLISECONDS.toSeconds(KompatClock.System.INSTANCE.now().toEpochMilliseconds()));
        }

        /**
         * Called both for the early cache publication and for each dispatched fetch result, so the
         * callback fires for whichever comes first.
         */
        private synchronized void updateInitialValues(final SimpleOperationResult<BootstrapConfigurationService> result, boolean isDataFromServer)
        {
            if (initializationCallback != null)
            {
                initializationCallback.didFinish(result);
                // not needed anymore
                initializationCallback = null;
            }

            if (isDataFromServer)
            {
                isUsingServerInBootstrapConfig.notifyEventIfChanged(true);
            }
        }

        /**
         * Cancelled results are reported to the scheduler as ERROR just like results with errors.
         * The initial values are updated afterwards either way.
         */
        private synchronized void dispatchResult(final ResultDispatcher resultDispatcher, final SimpleOperationResult<BootstrapConfigurationService> result, boolean isDataFromServer)
        {
            if (result.hasErrors() || result.isCancelled())
            {
                resultDispatcher.dispatchResult(Status.ERROR);
            }
            else
            {
                resultDispatcher.dispatchResult(Status.SUCCESS);
            }
            updateInitialValues(result, isDataFromServer);
        }

        /**
         * A missing success value becomes either the operation's errors or a cancellation.
         * isDataFromServer(null) is false, so failures never set the server flag.
         */
        private void onFetchBootstrapConfiguration(final SCRATCHOperationResult<BootstrapData> operationResult,
                                                   final ResultDispatcher resultDispatcher)
        {
            BootstrapData successValue = operationResult.getSuccessValue();

            SimpleOperationResult<BootstrapConfigurationService> result = successValue == null
                                                                          ? createResultWithoutBootstrap(operationResult)
                                                                          : createResultWithBootstrap(successValue);

            dispatchResult(resultDispatcher, result, isDataFromServer(successValue));
        }

        @SuppressWarnings("unchecked")
        private SimpleOperationResult<BootstrapConfigurationService> createResultWithoutBootstrap(SCRATCHOperationResult<BootstrapData> operationResult)
        {
            SimpleOperationResult<BootstrapConfigurationService> result = new SimpleOperationResult<>();
            if (operationResult.hasErrors())
            {
                // Raw cast to reuse the operation's error list as the core error type.
                result.initializeWithErrors((List<ca.evtara.fiberemote.core.Error>) (List) operationResult.getErrors());
            }
            else
            {
                result.initializeAsCancelled();
            }
            return result;
        }

        /**
         * The cache timestamp is refreshed even if processing produced an error, and this also
         * happens for fallback data. The first fetch clears localized strings unless the JSON hash
         * is 0, because the counter starts at 0. For example, a previous hash of 42 followed by a
         * new hash of 42 leaves the cache alone, while 42 followed by 57 clears it.
         */
        private SimpleOperationResult<BootstrapConfigurationService> createResultWithBootstrap(final BootstrapData bootstrapData)
        {
            int currentBootstrapConfigVersion = bootstrapData.bootstrapConfigurationJson().hashCode();
            final SimpleOperationResult<BootstrapConfigurationService> result = processConfiguration(bootstrapData.bootstrapConfigurationJson(), bootstrapData.parentalControlBundleJson());
            storeLastTimeCachedBootstrap();
            boolean isEqualsCurrentBootstrapConfigVersion = currentBootstrapConfigVersion == currentBootstrapVersion.getAndSet(currentBootstrapConfigVersion);

            if (!isEqualsCurrentBootstrapConfigVersion)
            {
                LocalizedStringsResolver.clearCachedValues();
            }
            return result;
        }
    }

    /**
     * Static and stateless apart from the dispatcher; the task arrives as the subscribe context
     * and receives the result.
     */
    private static class FetchBootstrapConfigurationOperationCallback implements SCRATCHConsumer2<SCRATCHOperationResult<BootstrapData>, RefreshConfigScheduledTask>
    {
        private final BaseScheduledTask.ResultDispatcher resultDispatcher;

        FetchBootstrapConfigurationOperationCallback(BaseScheduledTask.ResultDispatcher resultDispatcher)
        {
            this.resultDispatcher = resultDispatcher;
        }

        @Override
        public void accept(final SCRATCHOperationResult<BootstrapData> operationResult,
                           final RefreshConfigScheduledTask refreshConfigScheduledTask)
        {
            refreshConfigScheduledTask.onFetchBootstrapConfiguration(operationResult, resultDispatcher);
        }
    }
}
