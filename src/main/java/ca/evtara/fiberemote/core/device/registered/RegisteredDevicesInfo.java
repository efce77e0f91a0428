/*
 * Read-only view of an account's device-registration limit, registered count and device list.
 */
package ca.evtara.fiberemote.core.device.registered;

import java.util.List;

public interface RegisteredDevicesInfo
{
    int registrationLimit();
    
    int registeredCount();
    
    List<RegisteredDevice> devices();
}
