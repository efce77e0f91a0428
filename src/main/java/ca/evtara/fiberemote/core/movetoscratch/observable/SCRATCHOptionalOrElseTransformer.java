/*
 * Unwraps an observable of optionals. Each present value is emitted as a single-value stream, and
 * each absent one switches to following the fallback observable until the next optional arrives.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class SCRATCHOptionalOrElseTransformer<T> implements SCRATCHObservableTransformer<SCRATCHOptional<T>, T> {
    private final SCRATCHObservable<T> fallbackObservable;

    public SCRATCHOptionalOrElseTransformer(SCRATCHObservable<T> fallbackObservable) {
        this.fallbackObservable = fallbackObservable;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHOptional<T>> upstream) {
        final SCRATCHObservable<T> fallbackObservable = this.fallbackObservable;
        // switchMap drops the previous inner stream on each new optional, so a present value stops
        // the fallback's events. For example, absent then "a" gives fallback values, then only
        // "a".
        return upstream.switchMap(new SCRATCHFunction<SCRATCHOptional<T>, SCRATCHObservable<T>>() {
            @Override
            public SCRATCHObservable<T> apply(SCRATCHOptional<T> input) {
                if (input.isPresent()) {
                    return SCRATCHObservables.just(input.get());
                } else {
                    return fallbackObservable;
                }
            }
        });
    }
}
