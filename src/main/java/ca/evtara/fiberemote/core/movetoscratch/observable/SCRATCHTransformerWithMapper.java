/*
 * Wraps a single mapping function as a transformer, so a plain one-to-one map step can be passed
 * wherever a transformer is expected.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public class SCRATCHTransformerWithMapper<T, R> implements SCRATCHObservableTransformer<T, R> {
    private final SCRATCHFunction<T, R> mapper;

    public SCRATCHTransformerWithMapper(SCRATCHFunction<T, R> mapper) {
        this.mapper = mapper;
    }

    @Override
    public SCRATCHObservable<R> apply(SCRATCHObservable<T> incoming) {
        return incoming.map(this.mapper);
    }
}
