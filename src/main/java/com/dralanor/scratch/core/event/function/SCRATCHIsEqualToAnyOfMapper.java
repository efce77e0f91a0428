/*
 * Tests whether the input equals any value in a fixed set, which is copied into a HashSet at
 * construction so that lookups hash the input.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHIsEqualToAnyOfMapper<T> implements SCRATCHSerializableFunction<T, Boolean> {
    private final Collection<T> expectedValues;

    SCRATCHIsEqualToAnyOfMapper(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public Boolean apply(T data) {
        // A null input gives true only if null was among the expected values, because HashSet
        // accepts null.
        return expectedValues.contains(data);
    }
}
