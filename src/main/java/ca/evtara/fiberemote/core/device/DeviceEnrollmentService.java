/*
 * Contract for a device-enrollment service: initialize from a udid, clear persisted data, expose
 * enrollment and enrollment data as observable state, report validity and supply a refresh task.
 */
package ca.evtara.fiberemote.core.device;

import ca.evtara.fiberemote.core.scheduler.ScheduledTask;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface DeviceEnrollmentService {

    void initialize(String originalUdid);

    void clearPersistedData();

    /**
     * Emits an event when the enrollment changes.
     */
    SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> deviceEnrollment();

    SCRATCHObservable<SCRATCHStateData<DeviceEnrollmentData>> deviceEnrollmentData();

    boolean isValid();

    ScheduledTask refreshTask();

}
