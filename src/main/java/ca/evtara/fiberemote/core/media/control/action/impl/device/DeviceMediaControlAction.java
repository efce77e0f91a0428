/*
 * Connects a device media controls parent to its watch-on controller. Both execute and interrupt
 * look up the controller on the parent at call time. When it is null they resolve false, and
 * otherwise they call the controller-level abstract methods. Subclasses therefore only see a
 * non-null controller.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlActionWithWeakParent;
import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class DeviceMediaControlAction extends MediaControlActionWithWeakParent<DeviceMediaControls>
{
    public DeviceMediaControlAction(DeviceMediaControls mediaControls)
    {
        super(mediaControls);
    }

    @Override
    protected final SCRATCHPromise<Boolean> execute(DeviceMediaControls parent)
    {
        WatchOnDeviceController controller = parent.getWatchOnDeviceController();
        // With no controller there is nothing to act on, so the action reports false instead of
        // reaching the subclass.
        if (controller == null)
        {
            return SCRATCHPromise.resolved(false);
        }
        else
        {
            return execute(controller);
        }
    }

    @Override
    protected SCRATCHPromise<Boolean> interrupt(DeviceMediaControls parent)
    {
        // Same lookup as in execute; interrupt is not final, so a subclass that overrides it takes
        // over this null check.
        WatchOnDeviceController controller = parent.getWatchOnDeviceController();
        if (controller == null)
        {
            return SCRATCHPromise.resolved(false);
        }
        else
        {
            return interrupt(controller);
        }

    }

    /**
     * Called only with a non-null controller; the returned promise is passed straight back to the
     * caller.
     */
    protected abstract SCRATCHPromise<Boolean> execute(WatchOnDeviceController controller);
    protected abstract SCRATCHPromise<Boolean> interrupt(WatchOnDeviceController controller);
}
