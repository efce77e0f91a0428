/*
 * Tests whether an input collection holds every value in a fixed expected set, delegating the
 * check to the input's containsAll.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHContainsAllMapper<T> implements SCRATCHSerializableFunction<Collection<? extends T>, Boolean> {
    private final Collection<T> expectedValues;

    SCRATCHContainsAllMapper(Collection<T> expectedValues) {
        // Copying into a HashSet collapses duplicates and isolates the mapper from later changes
        // to the caller's collection. An empty expected set makes apply true for any input.
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public Boolean apply(Collection<? extends T> data) {
        return data.containsAll(expectedValues);
    }
}
