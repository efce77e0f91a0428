/*
 * Seeks on the watch-on device held in a shared reference. The controller is read from the
 * reference each time the action runs. It resolves false when no controller is set, and otherwise
 * passes the value to seekToPosition and resolves true.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlSeekAction;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.concurrent.atomic.AtomicReference;

public class DeviceMediaControlSeekAction extends BaseMediaControlSeekAction
{
    /**
     * Read on every execute rather than cached, so the action follows whichever controller the
     * reference holds at that moment, including null.
     */
    private final AtomicReference<WatchOnDeviceController> watchOnDeviceControllerRef;

    public DeviceMediaControlSeekAction(AtomicReference<WatchOnDeviceController> watchOnDeviceControllerRef)
    {
        this.watchOnDeviceControllerRef = watchOnDeviceControllerRef;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Integer valueToSeek)
    {
        WatchOnDeviceController watchOnDeviceController = watchOnDeviceControllerRef.get();
        if (watchOnDeviceController == null)
        {
            // With no controller the seek is dropped and the caller gets false.
            return SCRATCHPromise.resolved(false);
        }
        else
        {
            // The value is passed through unchanged, and true is returned as soon as
            // seekToPosition returns.
            watchOnDeviceController.seekToPosition(valueToSeek);
            return SCRATCHPromise.resolved(true);
        }
    }
}
