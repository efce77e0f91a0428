/*
 * A no-argument source of a value of type T, produced on demand.
 */
package com.dralanor.scratch.core.event;

@FunctionalInterface
public interface SCRATCHSupplier<T> {
    T get();
}
