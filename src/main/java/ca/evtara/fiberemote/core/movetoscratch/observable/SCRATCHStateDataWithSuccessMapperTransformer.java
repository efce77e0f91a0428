/*
 * Applies successMapper to the data of successful state data, turning a stream of state data of T
 * into one of U. How non-successful states are carried over is left to mapSuccessWith.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public final class SCRATCHStateDataWithSuccessMapperTransformer<T, U> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<U>> {
    private final SCRATCHFunction<T, U> successMapper;

    public SCRATCHStateDataWithSuccessMapperTransformer(SCRATCHFunction<T, U> successMapper) {
        this.successMapper = successMapper;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<U>> apply(SCRATCHObservable<SCRATCHStateData<T>> incoming) {
        // The output stays wrapped in state data, unlike the success-or-default transformer, which
        // unwraps to plain values.
        return incoming.map(SCRATCHMappers.<T,U>mapSuccessWith(this.successMapper));
    }
}
