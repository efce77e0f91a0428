/*
 * Toggles mute on the device by combining the latest mute and volume values and mapping them once
 * into a promise. The mapper flips the mute flag and emits it first. On unmute it restores the
 * remembered volume, or a minimum level when that is 0. On mute it sets the volume to 0. The
 * remembered volume is only read here, never written.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.device;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceMediaControlMuteAction extends BaseMediaControlAction
{
    /**
     * Volume applied on unmute when the remembered level is 0, so unmuting never leaves the volume
     * silent.
     */
    public static final Integer UNMUTE_MIN_VOLUME = 20;
    private final SCRATCHBehaviorSubject<Boolean> isMutedObservable;
    private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable;
    /**
     * Read but not written by this action; it holds the level to restore on unmute.
     */
    private final AtomicInteger lastVolumeBeforeMuting;

    public DeviceMediaControlMuteAction(SCRATCHBehaviorSubject<Boolean> isMutedObservable,
                                        SCRATCHBehaviorSubject<Integer> currentVolumeObservable,
                                        AtomicInteger lastVolumeBeforeMuting)
    {
        this.isMutedObservable = isMutedObservable;
        this.currentVolumeObservable = currentVolumeObservable;
        this.lastVolumeBeforeMuting = lastVolumeBeforeMuting;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // Both subjects are combined, but the mapper reads only the mute flag from the
        // combination; the volume to restore comes from the AtomicInteger.
        return SCRATCHObservableCombineLatest.builder()
                                             .append(isMutedObservable)
                                             .append(currentVolumeObservable)
                                             .buildEx()
                                             .map(new MuteActionMapper(isMutedObservable,
                                                                       currentVolumeObservable,
                                                                       lastVolumeBeforeMuting))
                                             .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    private static class MuteActionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        private final SCRATCHBehaviorSubject<Boolean> isMutedObservable;
        private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable;
        private final AtomicInteger lastVolumeBeforeMuting;

        public MuteActionMapper(SCRATCHBehaviorSubject<Boolean> isMutedObservable,
                                SCRATCHBehaviorSubject<Integer> currentVolumeObservable,
                                AtomicInteger lastVolumeBeforeMuting)
        {
            this.isMutedObservable = isMutedObservable;
            this.currentVolumeObservable = currentVolumeObservable;
            this.lastVolumeBeforeMuting = lastVolumeBeforeMuting;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues value)
        {
            boolean isMuted = value.from(isMutedObservable);
            // Read once up front; this action sets the volume only on the subject, so this value
            // is not changed by the events below.
            int lastVolume = lastVolumeBeforeMuting.get();

            isMuted = !isMuted;

            // The flipped mute flag is emitted before the volume, so listeners see the mute change
            // first.
            isMutedObservable.notifyEventIfChanged(isMuted);

            // For example, muted with remembered 0 unmutes to 20; muted with remembered 35 unmutes
            // to 35; unmuted mutes to volume 0 and keeps 35 for the next toggle.
            if (!isMuted && lastVolume == 0)
            {
                currentVolumeObservable.notifyEventIfChanged(UNMUTE_MIN_VOLUME);
            }
            else if (!isMuted)
            {
                currentVolumeObservable.notifyEventIfChanged(lastVolume);
            }
            else
            {
                currentVolumeObservable.notifyEventIfChanged(0);
            }

            return true;
        }
    }
}
