/*
 * Filter that passes a collection containing every expected value. The expected values are copied
 * into a HashSet once, so duplicates collapse; with an empty set, any collection passes.
 */
package com.dralanor.scratch.core.filter;

import java.util.Collection;
import java.util.HashSet;

final class SCRATCHContainsAllFilter<T> implements SCRATCHFilter<Collection<? extends T>> {
    private final Collection<T> expectedValues;

    SCRATCHContainsAllFilter(Collection<T> expectedValues) {
        this.expectedValues = new HashSet<>(expectedValues);
    }

    @Override
    public boolean passesFilter(Collection<? extends T> value) {
        return value.containsAll(expectedValues);
    }
}
