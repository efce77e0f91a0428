/*
 * Holds a string in an AtomicReference, so get and set are atomic with no backing store.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.util.MutableString;

import java.util.concurrent.atomic.AtomicReference;

public class MutableStringAdapterFromString implements MutableString {
    private final AtomicReference<String> value;

    public MutableStringAdapterFromString(String initialValue) {
        this.value = new AtomicReference<String>(initialValue);
    }

    @Override
    public String getValue() {
        return value.get();
    }

    @Override
    public String setValue(String value) {
        // getAndSet returns the value held just before this write, which matches the preference
        // adapters that return the old value.
        return this.value.getAndSet(value);
    }

    @Override
    public String toString() {
        return "MutableStringAdapterFromString" + "{value='" + this.getValue() + "'" + '}';
    }
}
