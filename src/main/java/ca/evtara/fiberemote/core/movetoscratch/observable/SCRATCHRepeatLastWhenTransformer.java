/*
 * Re-emits the latest value of the incoming stream whenever the incoming stream or any of the
 * extra emitter streams emits. apply feeds the incoming stream and all emitters into one
 * combine-latest. Mapper then picks the incoming stream's entry out of each combined snapshot, so
 * the emitters only act as triggers and their own values are discarded.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

import java.io.Serializable;
import java.util.Collection;

public final class SCRATCHRepeatLastWhenTransformer<T> implements SCRATCHObservableTransformer<T, T>, Serializable {
    private final Collection<SCRATCHObservable<?>> emitters;

    public SCRATCHRepeatLastWhenTransformer(Collection<SCRATCHObservable<?>> emitters) {
        this.emitters = emitters;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> incoming) {
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
        builder.addObservable(incoming);
        for (SCRATCHObservable<?> observable : this.emitters) {
            builder.addObservable(observable);
        }
        // Mapper is handed the incoming observable itself because LatestValues is read by
        // observable, not by position in the builder.
        return builder.buildEx().map(new Mapper<>(incoming));
    }

    private static class Mapper<T> implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, T> {
        private final SCRATCHObservable<T> upstream;

        public Mapper(SCRATCHObservable<T> upstream) {
            this.upstream = upstream;
        }

        @Override
        public T apply(SCRATCHObservableCombineLatest.LatestValues param) {
            return param.from(this.upstream);
        }
    }
}
