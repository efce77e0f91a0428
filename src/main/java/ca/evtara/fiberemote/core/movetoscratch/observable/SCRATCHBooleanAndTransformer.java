/*
 * Computes a logical AND of the upstream with a second boolean observable by switching streams.
 * Each false upstream value maps to a constant false stream, and each true value switches to
 * following the second observable.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Boolean AND transformation
 */
public class SCRATCHBooleanAndTransformer implements SCRATCHObservableTransformer<Boolean, Boolean> {

    private final SCRATCHObservable<Boolean> secondBooleanObservable;

    public SCRATCHBooleanAndTransformer(SCRATCHObservable<Boolean> booleanObservable) {
        this.secondBooleanObservable = booleanObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> apply(SCRATCHObservable<Boolean> upstream) {
        // switchMap drops the previous inner stream on each new upstream value. For example,
        // upstream true emits the second observable's values; a later false stops those and emits
        // only false.
        return upstream.switchMap(new Mapper(secondBooleanObservable));
    }

    private static class Mapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {
        private final SCRATCHObservable<Boolean> secondBooleanObservable;

        private Mapper(SCRATCHObservable<Boolean> secondBooleanObservable) {
            this.secondBooleanObservable = secondBooleanObservable;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Boolean input) {
            if (!input) {
                return SCRATCHObservables.justFalse();
            } else {
                return secondBooleanObservable;
            }
        }
    }
}
