/*
 * Stores the application preferences passed to its constructor; the class itself declares no other
 * members or behavior.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.playback.service.DeviceRegistrationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public class DeviceRegistrationServiceImpl implements DeviceRegistrationService
{
    @SuppressWarnings("unused")
	private final ApplicationPreferences applicationPreferences;

    public DeviceRegistrationServiceImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
    }


}
