/*
 * Derives the current on-device playback controller from the selected media output target. from
 * switchMaps each target to a controller stream, so the result follows the latest target, and
 * shares that result among subscribers.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class WatchOnDeviceControllerObservable
{
    public static SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> from(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget)
    {
        return mediaOutputTarget
                .switchMap(new Mapper())
                .share();
    }

    private static class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> apply(MediaOutputTarget mediaOutputTarget)
        {
            // Only device output targets carry a controller; any other target yields one empty
            // optional, so subscribers see the controller disappear when output moves off the
            // device.
            if (mediaOutputTarget instanceof DeviceOutputTarget)
            {
                return ((DeviceOutputTarget) mediaOutputTarget).watchOnDeviceController();
            }
            else
            {
                return SCRATCHObservables.just(SCRATCHOptional.<WatchOnDeviceController>empty());
            }
        }
    }

}
