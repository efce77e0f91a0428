/*
 * Maps a SCRATCHOptional to its isPresent result. One stateless instance serves every element type
 * through the unchecked cast in sharedInstance.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHIsPresentMapper<T> implements SCRATCHSerializableFunction<SCRATCHOptional<T>, Boolean> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHIsPresentMapper();

    private SCRATCHIsPresentMapper() { }

    @Override
    public Boolean apply(SCRATCHOptional<T> data) {
        // A null optional throws NullPointerException here rather than reading as absent.
        return data.isPresent();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<SCRATCHOptional<T>, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
