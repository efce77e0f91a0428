/*
 * Callback that takes two values together and returns no result.
 */
package com.dralanor.scratch.core.event;

@FunctionalInterface
public interface SCRATCHConsumer2<T1, T2> {
    void accept(T1 value1, T2 value2);
}
