/*
 * Callback that takes three values together and returns no result.
 */
package com.dralanor.scratch.core.event;

@FunctionalInterface
public interface SCRATCHConsumer3<T1, T2, T3> {
    void accept(T1 value1, T2 value2, T3 value3);
}
