/*
 * Base for device actions that cannot be interrupted: the controller-level interrupt resolves
 * false and isInterruptible returns false, so subclasses only implement execute with a controller.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class BaseDeviceMediaControlAction extends DeviceMediaControlAction
{
    public BaseDeviceMediaControlAction(DeviceMediaControls mediaControls)
    {
        super(mediaControls);
    }

    @Override
    protected SCRATCHPromise<Boolean> interrupt(WatchOnDeviceController controller)
    {
        // Resolves false rather than failing, so a caller that interrupts anyway gets a plain
        // negative result.
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public boolean isInterruptible()
    {
        return false;
    }
}
