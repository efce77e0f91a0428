package com.dralanor.itch.core.provider;

import com.dralanor.itch.core.ItchProvider;

/**
 * A provider whose get() builds a new instance on every call.
 */
public abstract class ItchNewInstanceProvider<T> implements ItchProvider<T> {
    @Override
    public abstract T get();
}
