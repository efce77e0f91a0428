package com.dralanor.scratch.core.tuples;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.io.Serializable;

/**
 * Immutable holder of one value, equal to another holder of an equal value; handy as a map key.
 */
public class SCRATCHMonad<T0> implements Serializable {
    public final T0 value0;

    public SCRATCHMonad(T0 value0) {
        this.value0 = value0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return SCRATCHObjectUtils.nullSafeObjectEquals(value0, ((SCRATCHMonad<?>) o).value0);
    }

    @Override
    public int hashCode() {
        return value0 != null ? value0.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SCRATCHMonad{" + value0 + '}';
    }
}
