/*
 * Holds three public, final values, compared one by one with null-tolerant equality. The hash is
 * built from the same three values, so triples can be used as map keys.
 */
package com.dralanor.scratch.core.tuples;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.io.Serializable;

/**
 * Immutable triple. Two triples are equal when they are of the same class and hold equal values.
 */
public class SCRATCHTriple<T0, T1, T2> implements Serializable {
    public final T0 value0;
    public final T1 value1;
    public final T2 value2;

    public SCRATCHTriple(T0 value0, T1 value1, T2 value2) {
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain triple.
        if (o == null || getClass() != o.getClass()) return false;
        SCRATCHTriple<?, ?, ?> that = (SCRATCHTriple<?, ?, ?>) o;
        return SCRATCHObjectUtils.nullSafeObjectEquals(value0, that.value0)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value1, that.value1)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value2, that.value2);
    }

    @Override
    public int hashCode() {
        // Folds the hashes as result * 31 + next, with null counting as 0; for Integers 1, 2, 3
        // this is (1*31+2)*31+3 = 1026.
        int result = value0 != null ? value0.hashCode() : 0;
        result = 31 * result + (value1 != null ? value1.hashCode() : 0);
        result = 31 * result + (value2 != null ? value2.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SCRATCHTriple{" + value0 + ", " + value1 + ", " + value2 + '}';
    }
}
