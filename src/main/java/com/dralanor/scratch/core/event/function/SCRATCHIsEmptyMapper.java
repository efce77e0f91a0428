/*
 * Reports whether a collection is empty. One stateless instance is cast in sharedInstance to
 * whatever element type the caller asks for.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;

final class SCRATCHIsEmptyMapper<T> implements SCRATCHSerializableFunction<Collection<? extends T>, Boolean> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHIsEmptyMapper();

    private SCRATCHIsEmptyMapper() { }

    @Override
    public Boolean apply(Collection<? extends T> data) {
        // A null collection throws NullPointerException here rather than counting as empty.
        return data.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<Collection<? extends T>, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
