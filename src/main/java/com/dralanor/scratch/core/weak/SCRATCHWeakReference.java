/*
 * Wraps a value behind a holder object made by a shared, replaceable factory, and bases get,
 * equality, hash code and text on whatever that holder returns at call time. With the default
 * factory the holder keeps the value in a plain final field.
 */
package com.dralanor.scratch.core.weak;

import com.dralanor.scratch.core.weak.internal.SCRATCHWeakReference_InternalReference;
import com.dralanor.scratch.core.weak.internal.SCRATCHWeakReference_JavaInternalReference;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class SCRATCHWeakReference<T> implements Serializable {
    // Public and mutable, and read at each construction, so replacing it affects only wrappers
    // created afterwards.
    public static SCRATCHWeakReference_InternalReference.Factory internalReferenceFactory = new SCRATCHWeakReference_JavaInternalReference.Factory();

    private final SCRATCHWeakReference_InternalReference<T> reference;

    public SCRATCHWeakReference() {
        this(null);
    }

    @SuppressWarnings("WeakerAccess")
    public SCRATCHWeakReference(T value) {
        reference = SCRATCHWeakReference.internalReferenceFactory.create(value);
    }

    public T get() {
        return reference.get();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || SCRATCHWeakReference.class != other.getClass()) {
            return false;
        }

        SCRATCHWeakReference<?> otherWeakReference = (SCRATCHWeakReference<?>) other;
        Object thisValue = reference.get();
        Object otherValue = otherWeakReference.reference.get();
        // Null-safe: two wrappers whose holders both yield null are equal, e.g. two built with the
        // no-argument constructor under the default factory.
        return thisValue != null ? thisValue.equals(otherValue) : otherValue == null;
    }

    @Override
    public int hashCode() {
        T value = reference.get();
        // Agrees with equals: every wrapper yielding null hashes to 0.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SCRATCHWeakReference{" + reference.get() + "}";
    }
}
