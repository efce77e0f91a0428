package com.dralanor.scratch.core.event;

/**
 * Turns an upstream promise into another promise; used with SCRATCHPromise.composePromise.
 */
@FunctionalInterface
public interface SCRATCHPromiseTransformer<T, R> {
    SCRATCHPromise<R> apply(SCRATCHPromise<T> upstream);
}
