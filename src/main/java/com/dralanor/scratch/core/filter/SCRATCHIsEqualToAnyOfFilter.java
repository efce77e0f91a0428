/*
 * Passes a value equal to one of the expected values, looked up in a HashSet copied at
 * construction. An empty set rejects every value.
 */
package com.dralanor.scratch.core.filter;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHIsEqualToAnyOfFilter<T> implements SCRATCHFilter<T> {
    private final Collection<T> expectedValues;

    SCRATCHIsEqualToAnyOfFilter(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public boolean passesFilter(T value) {
        return expectedValues.contains(value);
    }
}
