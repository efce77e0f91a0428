/*
 * Base for filters that judge each value against the last value that passed. Subclasses supply the
 * two-argument comparison.
 */
package com.dralanor.scratch.core.filter;

public abstract class SCRATCHFilterFromLastValue<T> implements SCRATCHFilter<T> {
    private T lastPassingValue;

    @Override
    public boolean passesFilter(T value) {
        T lastPassingValue = this.lastPassingValue;
        // While no non-null value has passed, the comparison is skipped. So the first value always
        // passes, and a passing null resets this state.
        if (lastPassingValue != null && !passesFilter(lastPassingValue, value)) {
            return false;
        }

        this.lastPassingValue = value;

        return true;
    }

    protected abstract boolean passesFilter(T lastValue, T currentValue);
}
