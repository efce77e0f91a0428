/*
 * Forwards both protection callbacks to a controller held through a SCRATCHWeakReference. Each
 * callback reads the reference once and drops the event when it yields null.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.external.protection;

import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class ExternalProtectionDetectionImpl implements ExternalProtectionDetection 
{
    private final SCRATCHWeakReference<WatchOnDeviceController> weakWatchOnDeviceController;

    public ExternalProtectionDetectionImpl(final WatchOnDeviceController watchOnDeviceController)
    {
        this.weakWatchOnDeviceController = new SCRATCHWeakReference<>(watchOnDeviceController);
    }

    @Override
    public void detectedExternalProtection()
    {
        WatchOnDeviceController watchOnDeviceController = weakWatchOnDeviceController.get();
        // If the reference no longer yields a controller, the event is ignored without error.
        if (watchOnDeviceController != null)
        {
            watchOnDeviceController.detectedExternalProtection();
        }
    }

    @Override
    public void detectedInsufficientExternalProtection()
    {
        WatchOnDeviceController watchOnDeviceController = weakWatchOnDeviceController.get();
        // Same null guard as the other callback, so a missing controller makes this a no-op.
        if (watchOnDeviceController != null)
        {
            watchOnDeviceController.detectedInsufficientExternalProtection();
        }
    }
}
