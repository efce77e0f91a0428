/*
 * Holds two public, final values. Equality is by class and by both values, with nulls allowed. The
 * hash is built from the same two values, so pairs work as map keys.
 */
package com.dralanor.scratch.core.tuples;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.io.Serializable;

/**
 * Immutable pair. Two pairs are equal when they are of the same class and hold equal values.
 */
public class SCRATCHPair<T0, T1> implements Serializable {
    public final T0 value0;
    public final T1 value1;

    public SCRATCHPair(T0 value0, T1 value1) {
        this.value0 = value0;
        this.value1 = value1;
    }

    /**
     * Lets the compiler infer both type arguments from the values.
     */
    public static <T0, T1> SCRATCHPair<T0, T1> with(T0 value0, T1 value1) {
        return new SCRATCHPair<>(value0, value1);
    }

    public T0 first() {
        return value0;
    }

    public T1 second() {
        return value1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, an instance of a subclass is never equal to
        // a plain pair, even when both values match.
        if (o == null || getClass() != o.getClass()) return false;
        SCRATCHPair<?, ?> that = (SCRATCHPair<?, ?>) o;
        return SCRATCHObjectUtils.nullSafeObjectEquals(value0, that.value0)
                && SCRATCHObjectUtils.nullSafeObjectEquals(value1, that.value1);
    }

    @Override
    public int hashCode() {
        // Computes 31 times the first hash plus the second, with null counting as 0; e.g. ("a",
        // null) gives 31 * 97 = 3007.
        int result = value0 != null ? value0.hashCode() : 0;
        result = 31 * result + (value1 != null ? value1.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SCRATCHPair{" + value0 + ", " + value1 + '}';
    }
}
