/*
 * Unwraps a stream of optionals into their contents and drops every empty one. The filter runs
 * before the map, so Mapper only calls get() on optionals that passed isPresent. For example,
 * input empty, present(5), empty, present(7) gives 5, 7. One instance serves all element types.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

class SCRATCHGetWhenPresentTransformer<T> implements SCRATCHObservableTransformer<SCRATCHOptional<T>, T> {

    private static final SCRATCHGetWhenPresentTransformer sharedInstance = new SCRATCHGetWhenPresentTransformer<>();

    private SCRATCHGetWhenPresentTransformer() {
    }

    @Override
    public SCRATCHObservable<T> apply(final SCRATCHObservable<SCRATCHOptional<T>> upstream) {
        return upstream.filter(SCRATCHFilters.isPresent())
                .map(new Mapper<T>());
    }

    public static <T> SCRATCHGetWhenPresentTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T> implements SCRATCHSerializableFunction<SCRATCHOptional<T>, T> {
        @Override
        public T apply(SCRATCHOptional<T> it) {
            return it.get();
        }
    }
}
