/*
 * Reports whether a collection has at least one element. One stateless instance is cast in
 * sharedInstance to whatever element type the caller asks for.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;

final class SCRATCHIsNotEmptyMapper<T> implements SCRATCHSerializableFunction<Collection<? extends T>, Boolean> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHIsNotEmptyMapper();

    private SCRATCHIsNotEmptyMapper() { }

    @Override
    public Boolean apply(Collection<? extends T> data) {
        // A null collection throws NullPointerException rather than counting as empty.
        return !data.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<Collection<? extends T>, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
