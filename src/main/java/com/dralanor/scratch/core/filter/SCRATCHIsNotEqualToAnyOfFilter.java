/*
 * Passes any value not found in a HashSet of excluded values copied at construction. With an empty
 * set, every value passes, null included.
 */
package com.dralanor.scratch.core.filter;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHIsNotEqualToAnyOfFilter<T> implements SCRATCHFilter<T> {
    private final Collection<T> expectedValues;

    SCRATCHIsNotEqualToAnyOfFilter(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public boolean passesFilter(T value) {
        return !expectedValues.contains(value);
    }
}
