/*
 * Reports free space for a storage path either directly as a byte count or asynchronously as a
 * promise of a full space-usage snapshot.
 */
package ca.evtara.fiberemote.core.movetoscratch.device;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;

public interface SCRATCHDeviceSpaceUsageProvider extends Serializable {

    long getDeviceAvailableSpaceInBytes(String path);

    SCRATCHPromise<SCRATCHDeviceSpaceUsage> getDeviceSpaceUsagePromise(String path, SCRATCHSubscriptionManager subscriptionManager);

}
