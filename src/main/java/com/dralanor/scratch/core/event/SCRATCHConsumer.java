/*
 * Callback that takes one value and returns no result.
 */
package com.dralanor.scratch.core.event;

@FunctionalInterface
public interface SCRATCHConsumer<T> {
    void accept(T value);
}
