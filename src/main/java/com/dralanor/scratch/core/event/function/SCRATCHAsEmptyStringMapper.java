/*
 * Maps any input, null included, to the empty string. One stateless instance is shared by all
 * callers, and sharedInstance casts the raw field to the caller's type argument because apply
 * never reads its input.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHAsEmptyStringMapper<T> implements SCRATCHSerializableFunction<T, String> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHAsEmptyStringMapper();

    private SCRATCHAsEmptyStringMapper() { }

    @Override
    public String apply(T data) {
        return "";
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<T, String> sharedInstance() {
        return sharedInstance;
    }
}
