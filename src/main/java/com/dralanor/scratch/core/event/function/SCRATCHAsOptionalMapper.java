/*
 * Wraps each input through SCRATCHOptional.ofNullable. One stateless instance serves every type
 * argument: the raw field is cast in sharedInstance, and apply passes its input on without
 * depending on T.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHAsOptionalMapper<T> implements SCRATCHSerializableFunction<T, SCRATCHOptional<T>> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHAsOptionalMapper();

    private SCRATCHAsOptionalMapper() { }

    @Override
    public SCRATCHOptional<T> apply(T data) {
        return SCRATCHOptional.ofNullable(data);
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<T, SCRATCHOptional<T>> sharedInstance() {
        return sharedInstance;
    }
}
