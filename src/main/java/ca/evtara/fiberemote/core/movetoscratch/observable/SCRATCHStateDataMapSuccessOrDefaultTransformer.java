/*
 * Reduces a stream of state data to plain values. Successful data goes through successMapper, and
 * each non-successful state is replaced by defaultValue, so subscribers get one value for every
 * incoming item.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public final class SCRATCHStateDataMapSuccessOrDefaultTransformer<T, U> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, U> {
    private final SCRATCHFunction<T, U> successMapper;
    private final U defaultValue;

    public SCRATCHStateDataMapSuccessOrDefaultTransformer(SCRATCHFunction<T, U> successMapper, U defaultValue) {
        this.successMapper = successMapper;
        this.defaultValue = defaultValue;
    }

    @Override
    public SCRATCHObservable<U> apply(SCRATCHObservable<SCRATCHStateData<T>> incoming) {
        // The order of the two maps matters: the mapper runs only on successes, and the second
        // step then unwraps the mapped result or substitutes the default.
        return incoming
                .map(SCRATCHMappers.<T,U>mapSuccessWith(this.successMapper))
                .map(SCRATCHMappers.<U>successValueOrDefault(this.defaultValue));
    }
}
