package com.dralanor.itch.core;

/**
 * Supplies instances of T to an ItchScope.
 */
public interface ItchProvider<T> {
    T get();
}
