package com.dralanor.scratch.core.provider;

/**
 * Gives a value each time it is asked for one.
 */
@FunctionalInterface
public interface SCRATCHProvider<T> {
    T get();
}
