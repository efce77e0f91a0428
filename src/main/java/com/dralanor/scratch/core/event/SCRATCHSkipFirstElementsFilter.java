/*
 * Rejects the first requiredSkipCount inputs and passes every later one; with a count of 2, inputs
 * one and two fail and the third passes.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.filter.SCRATCHFilter;

public class SCRATCHSkipFirstElementsFilter<T> implements SCRATCHFilter<T> {
    private int currentSkippedCount;
    private final int requiredSkipCount;

    public SCRATCHSkipFirstElementsFilter(int requiredSkipCount) {
        this.requiredSkipCount = requiredSkipCount;
    }

    @Override
    public boolean passesFilter(T input) {
        // A zero or negative count passes every input from the start, and the counter stops
        // growing once it reaches the count.
        if (currentSkippedCount < requiredSkipCount) {
            currentSkippedCount++;
            return false;
        }

        return true;
    }
}
