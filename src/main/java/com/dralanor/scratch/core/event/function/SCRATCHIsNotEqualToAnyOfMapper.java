/*
 * Tests that the input equals none of a fixed set of values, which is copied into a HashSet at
 * construction. Duplicates collapse, and later changes to the caller's collection do not reach the
 * mapper.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHIsNotEqualToAnyOfMapper<T> implements SCRATCHSerializableFunction<T, Boolean> {
    private final Collection<T> expectedValues;

    SCRATCHIsNotEqualToAnyOfMapper(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public Boolean apply(T data) {
        // A null input gives false only if null was among the expected values.
        return !expectedValues.contains(data);
    }
}
