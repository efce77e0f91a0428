/*
 * Contract for one source of parental control settings: an observable of their current state, plus
 * commands to replace or reset them. DeviceParentalControlSettingsObservable implements it for
 * this device.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface ParentalControlSettingsManager {

    SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> settings();

    void updateSettings(ParentalControlSettings parentalControlSettings);

    void resetSettings();

}
