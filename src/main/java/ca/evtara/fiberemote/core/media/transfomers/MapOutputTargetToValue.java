/*
 * Value-returning counterpart of the output target mapper. Each emitted target is converted
 * directly to one value by the hook for its runtime type: device, Chromecast or Stb.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public abstract class MapOutputTargetToValue<T> implements SCRATCHObservableTransformer<MediaOutputTarget, T> {

    public MapOutputTargetToValue() {
    }

    @Override
    public final SCRATCHObservable<T> apply(SCRATCHObservable<MediaOutputTarget> input) {
        Mapper outputTargetMapper = new Mapper();
        // Uses map, not switchMap, because the hooks return plain values, so each input emission
        // gives exactly one output value.
        return input.map(outputTargetMapper);
    }

    private class Mapper implements SCRATCHFunction<MediaOutputTarget, T> {

        @Override
        public T apply(MediaOutputTarget outputTarget) {
            // Checks run in order, so a target that implements more than one of these types gets
            // the value from the first matching hook.
            if (outputTarget instanceof DeviceOutputTarget) {
                return valueForDevice((DeviceOutputTarget) outputTarget);
            } else if (outputTarget instanceof ChromeCastOutputTarget) {
                return valueForChromecast((ChromeCastOutputTarget) outputTarget);
            } else if (outputTarget instanceof StbOutputTarget) {
                return valueForStb((StbOutputTarget) outputTarget);
            } else {
                // Unmatched types, including a null target, throw a RuntimeException with no
                // message.
                throw new RuntimeException();
            }
        }
    }

    public abstract T valueForDevice(DeviceOutputTarget outputTarget);

    public abstract T valueForChromecast(ChromeCastOutputTarget outputTarget);

    public abstract T valueForStb(StbOutputTarget outputTarget);
}
