/*
 * Wraps a function that returns an observable as a transformer that switch-maps with it. Each
 * incoming item replaces the inner observable made for the previous item, so only the newest one
 * feeds the output.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public class SCRATCHTransformerWithSwitchMapper<T, R> implements SCRATCHObservableTransformer<T, R> {
    private final SCRATCHFunction<T, SCRATCHObservable<R>> mapper;

    public SCRATCHTransformerWithSwitchMapper(SCRATCHFunction<T, SCRATCHObservable<R>> mapper) {
        this.mapper = mapper;
    }

    @Override
    public SCRATCHObservable<R> apply(SCRATCHObservable<T> incoming) {
        return incoming.switchMap(this.mapper);
    }
}
