/*
 * Lifts every value of a stream into successful state data, so plain values can flow into code
 * that expects state data.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public final class SCRATCHWrapAsSuccessfulStateData<T> implements SCRATCHObservableTransformer<T, SCRATCHStateData<T>>, Serializable {
    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHObservable<T> incoming) {
        // A new stateless mapper is created on each apply, so nothing carries over between the
        // streams it transforms.
        return incoming.map(new AsSuccessfulStateData<T>());
    }

    private static class AsSuccessfulStateData<T> implements SCRATCHFunction<T, SCRATCHStateData<T>> {
        @Override
        public SCRATCHStateData<T> apply(T param) {
            return SCRATCHStateData.createSuccess(param);
        }
    }
}
