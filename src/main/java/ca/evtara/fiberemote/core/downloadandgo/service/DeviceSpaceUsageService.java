/*
 * Serializable service that exposes device storage as observables of state data: the full
 * SCRATCHDeviceSpaceUsage value and, separately, the available space as a byte count.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsage;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public interface DeviceSpaceUsageService extends Serializable {
    SCRATCHObservable<SCRATCHStateData<SCRATCHDeviceSpaceUsage>> spaceUsage();
    SCRATCHObservable<SCRATCHStateData<Long>> spaceUsageAvailableSpaceInBytes();
}
