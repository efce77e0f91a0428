/*
 * Applies a list mapper to the data of successful state data. This turns a stream of state data
 * holding T lists into one holding U lists. The handling of non-successful states is left to
 * mapSuccessWith.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public final class SCRATCHStateDataWithListSuccessMapperTransformer<T, U> implements SCRATCHObservableTransformer<SCRATCHStateData<List<T>>, SCRATCHStateData<List<U>>> {
    private final SCRATCHListMapper<T, U> successMapper;

    public SCRATCHStateDataWithListSuccessMapperTransformer(SCRATCHListMapper<T, U> successMapper) {
        this.successMapper = successMapper;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<U>>> apply(SCRATCHObservable<SCRATCHStateData<List<T>>> incoming) {
        // The type arguments are inferred from successMapper, with no explicit witnesses as in the
        // single-value variant.
        return incoming.map(SCRATCHMappers.mapSuccessWith(this.successMapper));
    }
}
