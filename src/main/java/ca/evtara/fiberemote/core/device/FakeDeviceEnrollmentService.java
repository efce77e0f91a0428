/*
 * Serves one enrollment made at construction, with a random udid and signature, and reports it as
 * successful with no network or storage. initialize and clearPersistedData do nothing, isValid()
 * is always true, and the refresh task reports success at once, so callers never see a pending or
 * error state.
 */
package ca.evtara.fiberemote.core.device;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Random;

public class FakeDeviceEnrollmentService implements DeviceEnrollmentService
{
    /**
     * Shared by all instances; each instance draws its own values from it at construction.
     */
    private static final Random RANDOM = new Random();
    private final DeviceEnrollmentData deviceEnrollmentData;
    private final DeviceEnrollment deviceEnrollment;
    private final ScheduledTask noRefreshScheduledTask;

    public FakeDeviceEnrollmentService(DateProvider deviceTimeDateProvider)
    {
        // The udid and signature are decimal strings of random longs, so either may be negative,
        // such as "-42".
        deviceEnrollment = DeviceEnrollmentImpl.builder()
                .udid(String.valueOf(RANDOM.nextLong()))
                .signature(String.valueOf(RANDOM.nextLong()))
                .build();
        deviceEnrollmentData = DeviceEnrollmentDataImpl.builder()
                .timestamp(deviceTimeDateProvider.now())
                .deviceEnrollment(deviceEnrollment)
                .build();
        noRefreshScheduledTask = new NoRefreshScheduledTask();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DeviceEnrollmentData>> deviceEnrollmentData()
    {
        // Each call returns a new observable that emits the same success state holding the data
        // built in the constructor.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(deviceEnrollmentData));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollment()
    {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(deviceEnrollment));
    }

    @Override
    public void clearPersistedData()
    {

    }

    /**
     * The base URL is ignored because no requests are made.
     */
    @Override
    public void initialize(String baseUrl)
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public ScheduledTask refreshTask()
    {
        return noRefreshScheduledTask;
    }

    /**
     * Completes each run at once with SUCCESS and does no work, so a scheduler treats every
     * refresh as done.
     */
    private static class NoRefreshScheduledTask extends BaseScheduledTask
    {
        @Override
        protected void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher resultDispatcher)
        {
            resultDispatcher.dispatchResult(ScheduledTaskResult.Status.SUCCESS);
        }
    }
}
