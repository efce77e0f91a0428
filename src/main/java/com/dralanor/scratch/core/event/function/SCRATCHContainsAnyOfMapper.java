/*
 * Tests whether an input collection holds at least one value from a fixed expected set. The
 * expected values are copied into a HashSet at construction.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHContainsAnyOfMapper<T> implements SCRATCHSerializableFunction<Collection<? extends T>, Boolean> {
    private final Collection<T> expectedValues;

    SCRATCHContainsAnyOfMapper(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public Boolean apply(Collection<? extends T> data) {
        // Returns at the first expected value found in data. With an empty expected set the loop
        // never runs and the result is false.
        for (T expectedValue : expectedValues) {
            if (data.contains(expectedValue)) { return true; }
        }

        return false;
    }
}
