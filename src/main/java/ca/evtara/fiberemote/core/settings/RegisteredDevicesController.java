/*
 * Settings section controller that exposes header text and registered device info wrapped in state
 * data, and removes a registered device by its identifier.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.device.registered.RegisteredDevicesInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface RegisteredDevicesController extends SettingsSectionController
{
    SCRATCHObservable<String> headerText();

    SCRATCHObservable<SCRATCHStateData<RegisteredDevicesInfo>> registeredDevicesInfo();

    void removeRegisteredDevice(String deviceId);
}
