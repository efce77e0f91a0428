/*
 * Holds four public, final values, compared one by one with null-tolerant equality. The hash
 * combines the same four values in order, so equal quadruples hash alike and can serve as map or
 * set keys.
 */
package com.dralanor.scratch.core.tuples;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.io.Serializable;

/**
 * Immutable quadruple. Two quadruples are equal when they are of the same class and hold equal
 * values.
 */
public class SCRATCHQuadruple<T0, T1, T2, T3> implements Serializable {
    public final T0 value0;
    public final T1 value1;
    public final T2 value2;
    public final T3 value3;

    public SCRATCHQuadruple(T0 value0, T1 value1, T2 value2, T3 value3) {
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    /**
     * Lets the compiler infer all four type arguments from the values.
     */
    public static <T0, T1, T2, T3> SCRATCHQuadruple<T0, T1, T2, T3> with(T0 value0, T1 value1, T2 value2, T3 value3) {
        return new SCRATCHQuadruple<>(value0, value1, value2, value3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain quadruple, even when every value matches.
        if (o == null || getClass() != o.getClass()) return false;
        SCRATCHQuadruple<?, ?, ?, ?> that = (SCRATCHQuadruple<?, ?, ?, ?>) o;
        // The && chain stops at the first value that differs.
        return SCRATCHObjectUtils.nullSafeObjectEquals(value0, that.value0)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value1, that.value1)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value2, that.value2)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value3, that.value3);
    }

    @Override
    public int hashCode() {
        // Folds the hashes left to right as result * 31 + next, with null counting as 0; for
        // Integers 1, 2, 3, 4 this is ((1*31+2)*31+3)*31+4 = 31810. Four nulls give 0.
        int result = value0 != null ? value0.hashCode() : 0;
        result = 31 * result + (value1 != null ? value1.hashCode() : 0);
        result = 31 * result + (value2 != null ? value2.hashCode() : 0);
        result = 31 * result + (value3 != null ? value3.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each value is shown through its own toString, and null appears as "null".
        return "SCRATCHQuadruple{" + value0 + ", " + value1 + ", " + value2 + ", " + value3 + '}';
    }
}
