package com.dralanor.itch.core.provider;

import com.dralanor.itch.core.ItchProvider;

/**
 * Always hands out the same instance: either the one given, or the first one the wrapped provider
 * returns (asked once, on the first get).
 */
public class ItchSingletonProvider<T> implements ItchProvider<T> {
    private ItchProvider<? extends T> delegate;
    private T instance;

    public ItchSingletonProvider(ItchProvider<? extends T> delegate) {
        this.delegate = delegate;
    }

    public ItchSingletonProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public synchronized T get() {
        if (delegate != null) {
            instance = delegate.get();
            delegate = null;
        }
        return instance;
    }
}
