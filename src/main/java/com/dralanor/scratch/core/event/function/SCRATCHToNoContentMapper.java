/*
 * Discards its input and returns the shared SCRATCHNoContent value, letting a function of any
 * input type produce a content-free result. One mapper instance serves every type argument through
 * an unchecked cast in sharedInstance.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

final class SCRATCHToNoContentMapper<T> implements SCRATCHSerializableFunction<T, SCRATCHNoContent> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHToNoContentMapper();

    private SCRATCHToNoContentMapper() { }

    @Override
    public SCRATCHNoContent apply(T data) {
        return SCRATCHNoContent.sharedInstance();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<T, SCRATCHNoContent> sharedInstance() {
        return sharedInstance;
    }
}
