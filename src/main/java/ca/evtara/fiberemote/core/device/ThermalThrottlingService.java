/*
 * Exposes the device's thermal status as an observable optional value, with levels declared in
 * rising order from NONE to SHUTDOWN.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface ThermalThrottlingService
{

    SCRATCHObservable<SCRATCHOptional<ThermalStatus>> thermalStatus();

    enum ThermalStatus
    {
        NONE,
        LIGHT,
        MODERATE,
        SEVERE,
        CRITICAL,
        EMERGENCY,
        SHUTDOWN
    }

}
