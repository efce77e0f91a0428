/*
 * Changes device volume by a fixed signed step. Execute maps the current-volume subject through a
 * mapper, and the promise comes from the mapper's first result. The mapper adds the step and
 * clamps the sum to 0–100. It then stores any level above zero in the shared AtomicInteger and
 * updates both the volume and mute subjects. Volume 0 and the muted flag therefore change
 * together.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;

import com.dralanor.scratch.core.SCRATCHNumberUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceMediaControlModifyVolumeAction extends BaseMediaControlAction
{
    private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable;
    private final SCRATCHBehaviorSubject<Boolean> isMutedObservable;
    /**
     * Holds the last volume above zero set here; it is never reset to 0, so it keeps the last
     * audible level.
     */
    private final AtomicInteger lastVolumeBeforeMuting;
    /**
     * Signed step added to the current volume; a negative value lowers it, and the clamp keeps the
     * result within 0–100.
     */
    private final int volumeChangePercentage;

    public DeviceMediaControlModifyVolumeAction(SCRATCHBehaviorSubject<Integer> currentVolumeObservable,
                                               SCRATCHBehaviorSubject<Boolean> isMutedObservable,
                                               AtomicInteger lastVolumeBeforeMuting,
                                               int volumeChangePercentage)
    {
        this.currentVolumeObservable = currentVolumeObservable;
        this.isMutedObservable = isMutedObservable;
        this.lastVolumeBeforeMuting = lastVolumeBeforeMuting;
        this.volumeChangePercentage = volumeChangePercentage;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // The promise is built from the first mapped result, so the adjustment starts from the
        // volume value the subject delivers to the mapping.
        return currentVolumeObservable.map(new ModifyVolumeActionMapper(currentVolumeObservable,
                                                                        isMutedObservable,
                                                                        lastVolumeBeforeMuting,
                                                                        volumeChangePercentage))
                                      .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    private static class ModifyVolumeActionMapper implements SCRATCHFunction<Integer, Boolean>
    {
        private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable;
        private final SCRATCHBehaviorSubject<Boolean> isMutedObservable;
        private final AtomicInteger lastVolumeBeforeMuting;
        private final Integer volumeChangePercentage;

        public ModifyVolumeActionMapper(SCRATCHBehaviorSubject<Integer> currentVolumeObservable,
                                       SCRATCHBehaviorSubject<Boolean> isMutedObservable,
                                       AtomicInteger lastVolumeBeforeMuting,
                                       Integer volumeChangePercentage)
        {
            this.currentVolumeObservable = currentVolumeObservable;
            this.isMutedObservable = isMutedObservable;
            this.lastVolumeBeforeMuting = lastVolumeBeforeMuting;
            this.volumeChangePercentage = volumeChangePercentage;
        }

        @Override
        public Boolean apply(Integer value)
        {
            // For example, a current volume of 95 with a step of 10 gives 105, which is clamped to
            // 100 below.
            int percentage = value + volumeChangePercentage;

            // Clamping turns 105 into 100 and −5 into 0, so the emitted volume never leaves 0–100.
            int coercedPercentage = SCRATCHNumberUtils.coerceIn(percentage, 0, 100);

            // Zero is not stored, so going from 5 down by 10 to 0 leaves the remembered level at
            // the earlier non-zero value.
            if (coercedPercentage > 0)
            {
                lastVolumeBeforeMuting.set(coercedPercentage);
            }

            currentVolumeObservable.notifyEventIfChanged(coercedPercentage);
            // A volume of 0 sets muted to true, and any level above 0 sets it to false; for
            // example, 5 − 10 emits volume 0 and muted true.
            isMutedObservable.notifyEventIfChanged(coercedPercentage == 0 ? true : false);

            return true;
        }
    }
}
