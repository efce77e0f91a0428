/*
 * Turns three boolean streams, external playback active, playing, and picture-in-picture, into a
 * stream of destination screens. The combined triple goes through Mapper, which first splits on
 * the external flag. Only one of the other two flags is read on each branch. Any null flag value
 * is unboxed in the conditions and throws.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;

public final class DeviceOutputTargetDestinationScreenObservable {

    public static SCRATCHObservable<DeviceOutputTargetDestinationScreen> from(SCRATCHObservable<Boolean> isExternalPlaybackActive,
                                                                              SCRATCHObservable<Boolean> isPlaying,
                                                                              SCRATCHObservable<Boolean> isPictureInPicture) {
        return new SCRATCHObservableCombineTriple<Boolean, Boolean, Boolean>(
                isExternalPlaybackActive,
                isPlaying,
                isPictureInPicture
        ).map(new Mapper());
    }

    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Boolean>, DeviceOutputTargetDestinationScreen> {
        @Override
        public DeviceOutputTargetDestinationScreen apply(SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Boolean> inputs) {
            // With external playback off, the playing flag is ignored; for example (false, true,
            // true) gives INTEGRATED_PICTURE_IN_PICTURE and (false, true, false) gives INTEGRATED.
            if (!inputs.first()) {
                if (inputs.third()) {
                    return DeviceOutputTargetDestinationScreen.INTEGRATED_PICTURE_IN_PICTURE;
                } else {
                    return DeviceOutputTargetDestinationScreen.INTEGRATED;
                }
            }

            // With external playback on, picture-in-picture is ignored; for example (true, false,
            // true) gives EXTERNAL_STANDBY and (true, true, false) gives EXTERNAL_PLAYING.
            if (inputs.second()) {
                return DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING;
            } else {
                return DeviceOutputTargetDestinationScreen.EXTERNAL_STANDBY;
            }
        }
    }
}
