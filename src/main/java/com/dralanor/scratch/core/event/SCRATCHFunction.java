package com.dralanor.scratch.core.event;

/**
 * Maps a value of type T to a value of type R.
 */
@FunctionalInterface
public interface SCRATCHFunction<T, R> {
    R apply(T value);
}
