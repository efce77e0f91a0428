package com.dralanor.scratch.core.filter;

/**
 * Predicate used by SCRATCHObservable.filter: values for which passesFilter is false are dropped.
 */
@FunctionalInterface
public interface SCRATCHFilter<T> {
    boolean passesFilter(T value);
}
