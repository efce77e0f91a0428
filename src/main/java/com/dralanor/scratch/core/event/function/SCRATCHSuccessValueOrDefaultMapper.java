/*
 * Reads the success data out of a SCRATCHStateData and falls back to a fixed default for every
 * other state.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHSuccessValueOrDefaultMapper<T> implements SCRATCHSerializableFunction<SCRATCHStateData<T>, T> {
    private final T defaultValue;

    SCRATCHSuccessValueOrDefaultMapper(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T apply(SCRATCHStateData<T> data) {
        // getData is called only for success states. Pending and error states return defaultValue,
        // which may itself be null.
        return data.isSuccess() ? data.getData() : defaultValue;
    }
}
