package com.dralanor.scratch.core.event;

/**
 * Turns an upstream observable into another observable; used with SCRATCHObservable.compose.
 */
@FunctionalInterface
public interface SCRATCHObservableTransformer<T, R> {
    SCRATCHObservable<R> apply(SCRATCHObservable<T> upstream);
}
