/*
 * Starts playback on the watch-on device through its controller; the base class resolves false
 * when there is no controller.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.impl.DeviceMediaControls;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class DeviceMediaControlPlayAction extends BaseDeviceMediaControlAction
{
    public DeviceMediaControlPlayAction(DeviceMediaControls mediaControls)
    {
        super(mediaControls);
    }

    @Override
    protected SCRATCHPromise<Boolean> execute(WatchOnDeviceController controller)
    {
        controller.onPlay();
        // The promise resolves true as soon as onPlay returns, without any confirmation from the
        // device.
        return SCRATCHPromise.resolved(true);
    }
}
