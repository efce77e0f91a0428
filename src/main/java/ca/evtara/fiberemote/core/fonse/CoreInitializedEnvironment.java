/*
 * Describes the environment available after core initialization, giving the API key, preferences
 * and device enrollments, plus a start step that yields the application service factory.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface CoreInitializedEnvironment {

    /**
     * Receives this environment wrapped in a SimpleOperationResult, the same result type
     * CoreInitEnvironmentSettingsMapper consumes.
     */
    interface OnCoreInitializedCallback extends OperationCallback<SimpleOperationResult<CoreInitializedEnvironment>> {}

    String getApiKey();

    void purgeAllSessionData();

    SCRATCHObservable<DeviceEnrollment> getSuccessfulDeviceEnrollment();

    ApplicationServiceFactory start(PlatformSpecificServiceFactory platformSpecificServiceFactory);

    ApplicationPreferences provideApplicationPreferences();

}
