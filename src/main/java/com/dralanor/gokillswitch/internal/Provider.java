package com.dralanor.gokillswitch.internal;

/**
 * Supplies a value when asked; may answer null.
 */
public interface Provider<T>
{
    T get();
}
