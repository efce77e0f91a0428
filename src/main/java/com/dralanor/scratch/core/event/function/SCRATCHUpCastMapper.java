/*
 * Widens a value of type T to its supertype R without converting it; one stateless instance serves
 * every type pair through the raw-typed shared field.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHUpCastMapper<T extends R, R> implements SCRATCHSerializableFunction<T, R> {

    private static final SCRATCHFunction sharedInstance = new SCRATCHUpCastMapper<>();

    private SCRATCHUpCastMapper() {
    }

    public static <T> SCRATCHFunction<? super T, T> sharedInstance() {
        return sharedInstance;
    }

    @Override
    public R apply(T value) {
        // The same reference comes back unchanged.
        return value;
    }
}
