/*
 * Turns a stream into a running count of its items: 0 first, then 1, 2, 3 as each upstream item
 * arrives. The counter lives in a mapper created per apply call, so separate transformed streams
 * count on their own, while the transformer is one shared instance.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.concurrent.atomic.AtomicInteger;

final class SCRATCHCountTransformer<T> implements SCRATCHObservableTransformer<T, Integer> {

    private static final SCRATCHObservableTransformer sharedInstance = new SCRATCHCountTransformer<>();

    private SCRATCHCountTransformer() {
    }

    @Override
    public SCRATCHObservable<Integer> apply(SCRATCHObservable<T> upstream) {
        return upstream
            .map(new IncrementAndGetFunction<T>())
            .startWith(0);
    }

    public static <T> SCRATCHObservableTransformer<T, Integer> sharedInstance() {
        return sharedInstance;
    }

    private static class IncrementAndGetFunction<T> implements SCRATCHSerializableFunction<T, Integer> {

        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Integer apply(T it) {
            // Counting starts at 0, so the first upstream item yields 1 and follows the initial 0
            // emitted by startWith.
            return count.incrementAndGet();
        }
    }

}
