/*
 * Read-only, serializable view of a device's total, available and app-used storage, all in bytes.
 */
package ca.evtara.fiberemote.core.movetoscratch.device;

import java.io.Serializable;

public interface SCRATCHDeviceSpaceUsage extends Serializable {
    long getTotalSpaceInBytes();
    long getAvailableSpaceInBytes();
    long getAppUsedSpaceInBytes();
}
