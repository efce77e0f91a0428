/*
 * Maps any input to whether it is non-null. One stateless instance is shared across all type
 * arguments through an unchecked cast of the raw field.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHIsNotNullMapper<T> implements SCRATCHSerializableFunction<T, Boolean> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHIsNotNullMapper();

    private SCRATCHIsNotNullMapper() { }

    @Override
    public Boolean apply(T data) {
        // Only the null reference is rejected, so an empty string or an empty collection still
        // gives true.
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<T, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
