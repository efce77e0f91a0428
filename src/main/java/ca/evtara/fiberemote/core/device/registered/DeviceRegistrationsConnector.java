/*
 * Declares the two remote calls for an account's registered devices: listing them with the
 * registration counts, and deleting one device by its udid.
 */
package ca.evtara.fiberemote.core.device.registered;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface DeviceRegistrationsConnector
{
    SCRATCHOperation<RegisteredDevicesInfo> deviceRegistrations(String tvAccountCtoken);
    SCRATCHOperation<SCRATCHNoContent> deleteDevice(String tvAccountCtoken, String udid);
}
