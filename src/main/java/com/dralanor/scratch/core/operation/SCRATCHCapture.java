package com.dralanor.scratch.core.operation;

/**
 * Mutable holder, typically for a value set from inside a callback or an anonymous class.
 */
public class SCRATCHCapture<T> {
    private volatile T value;

    public SCRATCHCapture() {
        this(null);
    }

    public SCRATCHCapture(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SCRATCHCapture{" + value + '}';
    }
}
