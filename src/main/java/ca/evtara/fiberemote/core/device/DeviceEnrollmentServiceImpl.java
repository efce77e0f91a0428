/*
 * Keeps the device's enrollment record as one observable state, seeded from a JSON copy in
 * application preferences and refreshed over the network. The constructor marks the state pending
 * and then loads the cached copy, publishing success only if it holds an enrollment. initialize
 * stores the web service base URL and, when no usable enrollment was cached, starts a create
 * request. Both the create path and the scheduled refresh task stamp the server's result with the
 * device time, write it back to preferences and publish it to the same state. The refresh task
 * reads the service's fields directly, so it needs initialize to have set the base URL and an
 * enrollment to be present in the state.
 */
package ca.evtara.fiberemote.core.device;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

public class DeviceEnrollmentServiceImpl implements DeviceEnrollmentService
{
    /**
     * Single shared state: deviceEnrollment() maps it, the create callback and the refresh task
     * write to it, and isValid() reads its last result.
     */
    private final SCRATCHObservableStateImpl<DeviceEnrollmentData> deviceEnrollmentData = new SCRATCHObservableStateImpl<>();
    /**
     * The create operation and its finish subscription are registered here, so they are tied to
     * this service's subscription manager rather than the caller's.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final DateProvider deviceTimeDateProvider;
    private final DeviceV3OperationFactory deviceV3OperationFactory;
    private final ApplicationPreferences applicationPreferences;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final ScheduledTask refreshTask;
    /**
     * Set by initialize, not the constructor, so it stays null until then; both create and update
     * requests pass it as their base URL.
     */
    private String deviceWsBaseUrl;

    public DeviceEnrollmentServiceImpl(DateProvider deviceTimeDateProvider, DeviceV3OperationFactory deviceV3OperationFactory, ApplicationPreferences applicationPreferences, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        this.deviceV3OperationFactory = deviceV3OperationFactory;
        this.applicationPreferences = applicationPreferences;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        // The task gets this instance and reaches into its private fields; it is built once and
        // the same object is handed out by refreshTask().
        this.refreshTask = new UpdateDeviceEnrollmentScheduleTask(this);
        // Pending is published first so that, when the cache is empty or has no enrollment,
        // observers see pending instead of no state until a request finishes.
        deviceEnrollmentData.notifyPending();
        loadFromCache();
    }

    @Override
    public void initialize(String deviceWsBaseUrl)
    {
        this.deviceWsBaseUrl = deviceWsBaseUrl;
        // Snapshot of the state after the constructor's cache load, taken before any new
        // notification below.
        SCRATCHStateData<DeviceEnrollmentData> deviceEnrollmentState = deviceEnrollmentData.getLastResult();
        // Any non-success state, whether still pending or errors from an earlier attempt, is reset
        // to pending before a new request can start.
        if (!deviceEnrollmentState.isSuccess())
        {
            deviceEnrollmentData.notifyPending();
        }
        // getData of a pending or error state is checked null-safely by isValid, so a missing
        // enrollment leads to a create request, while a cached one skips the network.
        if (!isValid(deviceEnrollmentState.getData()))
        {
            createNewDeviceEnrollment();
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollment()
    {
        // Only the success branch is overridden; pending and error states are left to the mapper's
        // default handling.
        return deviceEnrollmentData.map(new SCRATCHStateDataMapper<DeviceEnrollmentData, DeviceEnrollment>()
        {
            @Override
            protected DeviceEnrollment applyForSuccess(DeviceEnrollmentData deviceEnrollmentData)
            {
                return deviceEnrollmentData.deviceEnrollment();
            }
        });
    }

    private void createNewDeviceEnrollment()
    {
        createNewDeviceEnrollmentOperationAndNotifyResult(subscriptionManager);
    }

    /**
     * Data counts as usable when both the wrapper and its inner enrollment are non-null; the
     * timestamp is not checked, so a cached copy of any age is reused.
     */
    private boolean isValid(DeviceEnrollmentData deviceEnrollmentData)
    {
        return deviceEnrollmentData != null && deviceEnrollmentData.deviceEnrollment() != null;
    }

    private DeviceEnrollmentData loadPersistedDeviceEnrollment()
    {
        // This key holds the JSON written by the finish callbacks of the create and update
        // requests.
        String persistedDeviceEnrollmentDataJsonObject = applicationPreferences.getString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT);
        DeviceEnrollmentData deviceEnrollmentData = null;
        // A missing or empty string, as left by clearPersistedData, yields null without calling
        // the parser.
        if (SCRATCHStringUtils.isNotEmpty(persistedDeviceEnrollmentDataJsonObject))
        {
            deviceEnrollmentData = DeviceEnrollmentDataMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(persistedDeviceEnrollmentDataJsonObject).getObject());
        }
        return deviceEnrollmentData;
    }

    @Override
    public void clearPersistedData()
    {
        // Only the stored copy is cleared; the in-memory state keeps its last value, so the effect
        // shows when a new service is constructed and loadFromCache finds nothing.
        applicationPreferences.putString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT, "");
    }

    @Override
    public boolean isValid()
    {
        // True only for a success state; pending or error states return false.
        SCRATCHStateData<DeviceEnrollmentData> deviceEnrollmentState = deviceEnrollmentData.getLastResult();
        return deviceEnrollmentState != null && deviceEnrollmentState.isSuccess();
    }

    /**
     * Returns whether the cache was used; the constructor ignores the result and relies on the
     * state it publishes.
     */
    private boolean loadFromCache()
    {
        DeviceEnrollmentData deviceEnrollmentData = loadPersistedDeviceEnrollment();
        boolean valid = isValid(deviceEnrollmentData);
        if (valid)
        {
            this.deviceEnrollmentData.notifySuccess(deviceEnrollmentData);
        }
        return valid;
    }

    /**
     * Returns the builder, not a built body, so the refresh task can replace previousUdid with the
     * current udid before building.
     */
    private CreateUpdateDeviceEnrollmentRequestBodyImpl.Builder createDeviceEnrollmentBody()
    {
        return CreateUpdateDeviceEnrollmentRequestBodyImpl.builder()
                .name(platformSpecificImplementationsFactory.getDeviceName())
                .previousUdid(platformSpecificImplementationsFactory.getLegacyDeviceUDID())
                .clientVersion(platformSpecificImplementationsFactory.getBuildNumber())
                .language(platformSpecificImplementationsFactory.getCurrentLanguageCode())
                .platform(platformSpecificImplementationsFactory.getDeviceInfo().getPlatform())
                .clientName(applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME))
                .model(platformSpecificImplementationsFactory.getDeviceInfo().getModel())
                .version(platformSpecificImplementationsFactory.getDeviceInfo().getVersion());
    }

    private void createNewDeviceEnrollmentOperationAndNotifyResult(SCRATCHSubscriptionManager subscriptionManager)
    {
        CreateUpdateDeviceEnrollmentRequestBody createUpdateDeviceEnrollmentRequestBody = createDeviceEnrollmentBody().build();
        SCRATCHOperation<DeviceEnrollment> operation = deviceV3OperationFactory.createDeviceEnrollment(deviceWsBaseUrl, createUpdateDeviceEnrollmentRequestBody);

        // Registered before subscribing and starting, so the operation lives as long as the
        // subscription manager holds it.
        subscriptionManager.add(operation);
        // The subscription is made before start(), so a finish event raised during start is not
        // missed.
        operation.didFinishEvent().subscribe(new SCRATCHBaseObservableCallback<SCRATCHOperationResult<DeviceEnrollment>>(subscriptionManager)
        {
            @Override
            protected void onEvent(SCRATCHOperationResult<DeviceEnrollment> result)
            {
                // A result that is neither success nor has errors leaves the state as it was, for
                // example still pending.
                if (result.isSuccess())
                {
                    DeviceEnrollment deviceEnrollment = result.getSuccessValue();
                    DeviceEnrollmentData deviceEnrollmentData = wrapDeviceEnrollmentData(deviceEnrollment);
                    // Persisted before observers are notified, so the stored copy matches what
                    // they receive and the next construction can load it from cache.
                    applicationPreferences.putString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT, DeviceEnrollmentDataMapper.fromObject(deviceEnrollmentData).toString());
                    DeviceEnrollmentServiceImpl.this.deviceEnrollmentData.notifySuccess(deviceEnrollmentData);
                }
                else if (result.hasErrors())
                {
                    DeviceEnrollmentServiceImpl.this.deviceEnrollmentData.notifyErrors(result.getErrors());
                }
            }
        });
        operation.start();
    }

    /**
     * The timestamp is the device time at the moment of wrapping, that is when the server's
     * response is handled, not when the request was sent.
     */
    private DeviceEnrollmentData wrapDeviceEnrollmentData(DeviceEnrollment deviceEnrollment)
    {
        return DeviceEnrollmentDataImpl.builder()
                .deviceEnrollment(deviceEnrollment)
                .timestamp(deviceTimeDateProvider.now())
                .build();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DeviceEnrollmentData>> deviceEnrollmentData()
    {
        return deviceEnrollmentData;
    }

    @Override
    public ScheduledTask refreshTask()
    {
        return refreshTask;
    }

    /**
     * Scheduled refresh that sends an update for the current enrollment and publishes the server's
     * answer through the parent service.
     */
    public static class UpdateDeviceEnrollmentScheduleTask extends BaseScheduledTask
    {
        /**
         * Direct reference to the service, used to read its private state, operation factory, base
         * URL and preferences.
         */
        private final DeviceEnrollmentServiceImpl strongParent;

        public UpdateDeviceEnrollmentScheduleTask(DeviceEnrollmentServiceImpl deviceEnrollmentService)
        {
            this.strongParent = deviceEnrollmentService;
        }

        @Override
        protected void internalExecute(SCRATCHSubscriptionManager subscriptionManager, final ResultDispatcher resultDispatcher)
        {
            // Validate.notNull rejects a state with no data, for example one that is still pending
            // because the first create request has not finished.
            DeviceEnrollment actualDeviceEnrollment = Validate.notNull(strongParent.deviceEnrollmentData.getLastResult().getData(), "DeviceEnrollment is mandatory and should have been initialized in the bootstrap sequence").deviceEnrollment();
            final SCRATCHOperationErrorHandling<DeviceEnrollment> updateDeviceEnrollmentOperationErrorHandling = createANewUpdateDeviceEnrollmentOperation(actualDeviceEnrollment);
            subscriptionManager.add(updateDeviceEnrollmentOperationErrorHandling);
            updateDeviceEnrollmentOperationErrorHandling.start();
            updateDeviceEnrollmentOperationErrorHandling.didFinishEvent().subscribe(onOperationCompleted(subscriptionManager, resultDispatcher));
        }

        private SCRATCHOperationErrorHandling<DeviceEnrollment> createANewUpdateDeviceEnrollmentOperation(final DeviceEnrollment actualDeviceEnrollment)
        {
            // Same device details as a create request, except previousUdid is the current udid,
            // which also addresses the update in the request path.
            CreateUpdateDeviceEnrollmentRequestBody createUpdateDeviceEnrollmentRequestBody = strongParent.createDeviceEnrollmentBody()
                    .previousUdid(actualDeviceEnrollment.udid())
                    .build();

            // The factory lets the error-handling wrapper build a fresh update operation for each
            // attempt, with the retry strategy from the current service factory deciding which
            // failures are retried.
            return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<DeviceEnrollment>()
            {
                @Override
                public SCRATCHOperation<DeviceEnrollment> createNewOperation()
                {
                    // deviceWsBaseUrl is read each time an attempt is built, so a retry uses the
                    // value at that moment.
                    return strongParent.deviceV3OperationFactory.updateDeviceEnrollment(strongParent.deviceWsBaseUrl, actualDeviceEnrollment.udid(), createUpdateDeviceEnrollmentRequestBody);
                }
            }, EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy());
        }

        public SCRATCHBaseObservableCallback<SCRATCHOperationResult<DeviceEnrollment>> onOperationCompleted(SCRATCHSubscriptionManager subscriptionManager, final ResultDispatcher resultDispatcher)
        {
            return new SCRATCHBaseObservableCallback<SCRATCHOperationResult<DeviceEnrollment>>(subscriptionManager)
            {
                @Override
                protected void onEvent(SCRATCHOperationResult<DeviceEnrollment> deviceEnrollmentOperationResult)
                {
                    // On success the same steps as the create path run: wrap with a timestamp,
                    // persist, publish, then report success to the scheduler.
                    if (deviceEnrollmentOperationResult.isSuccess())
                    {
                        DeviceEnrollmentData deviceEnrollmentData = strongParent.wrapDeviceEnrollmentData(deviceEnrollmentOperationResult.getSuccessValue());
                        strongParent.applicationPreferences.putString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT, DeviceEnrollmentDataMapper.fromObject(deviceEnrollmentData).toString());
                        strongParent.deviceEnrollmentData.notifySuccess(deviceEnrollmentData);
                        resultDispatcher.dispatchResult(ScheduledTaskResult.Status.SUCCESS);
                    }
                    else
                    {
                        // Any non-success result reports ERROR, and the enrollment state is left
                        // unchanged, so observers keep the previous enrollment.
                        resultDispatcher.dispatchResult(ScheduledTaskResult.Status.ERROR);
                    }
                }
            };
        }
    }
}
