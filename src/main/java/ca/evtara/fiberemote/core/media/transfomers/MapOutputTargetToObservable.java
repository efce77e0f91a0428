/*
 * Stream transformer that maps each media output target to an observable returned by one of three
 * subclass hooks, chosen by the target's runtime type: device, Chromecast or Stb. Because the
 * hooks return observables rather than values, the output carries whatever the chosen hook's
 * observable emits.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public abstract class MapOutputTargetToObservable<T> implements SCRATCHObservableTransformer<MediaOutputTarget, T> {

    public MapOutputTargetToObservable() {
    }

    @Override
    public final SCRATCHObservable<T> apply(SCRATCHObservable<MediaOutputTarget> input) {
        // A fresh Mapper is built on each apply. It has no fields and only calls back into this
        // transformer's hooks.
        Mapper outputTargetMapper = new Mapper();
        return input.switchMap(outputTargetMapper);
    }

    private class Mapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<T>> {

        @Override
        public SCRATCHObservable<T> apply(MediaOutputTarget outputTarget) {
            // Checks run in order, so a target that implements several of these types goes to the
            // first matching hook.
            if (outputTarget instanceof DeviceOutputTarget) {
                return observableForDevice((DeviceOutputTarget) outputTarget);
            } else if (outputTarget instanceof ChromeCastOutputTarget) {
                return observableForChromecast((ChromeCastOutputTarget) outputTarget);
            } else if (outputTarget instanceof StbOutputTarget) {
                return observableForStb((StbOutputTarget) outputTarget);
            } else {
                // Any other target type, including null, throws a RuntimeException with no
                // message.
                throw new RuntimeException();
            }

        }
    }

    public abstract SCRATCHObservable<T> observableForDevice(DeviceOutputTarget outputTarget);

    public abstract SCRATCHObservable<T> observableForChromecast(ChromeCastOutputTarget outputTarget);

    public abstract SCRATCHObservable<T> observableForStb(StbOutputTarget outputTarget);
}
