/*
 * Combines exactly two observables into a PairValue holding their latest values, with lock
 * queueing always enabled. PairValue is an immutable, serializable holder with null-safe equals
 * and hashCode.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.io.Serializable;

public class SCRATCHObservableCombinePair<T1, T2> extends SCRATCHObservableCombineTuple<SCRATCHObservableCombinePair.PairValue<T1, T2>> {

    public SCRATCHObservableCombinePair(SCRATCHObservable<T1> first, SCRATCHObservable<T2> second) {
        this(null, first, second);
    }

    public SCRATCHObservableCombinePair(SCRATCHDispatchQueue notificationQueue, SCRATCHObservable<T1> first, SCRATCHObservable<T2> second) {
        // The two sources are passed in order, which fixes slot 0 as first and slot 1 as second.
        super(true, notificationQueue, first, second);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected PairValue<T1, T2> createCombinedResultFromArray(java.lang.Object[] objects) {
        // Unchecked casts rely on that slot order; swapping the constructor arguments would swap
        // the types.
        return new PairValue<T1, T2>((T1) objects[0], (T2) objects[1]);
    }

    public static class PairValue<T1, T2> implements Serializable {

        private final T1 first;
        private final T2 second;

        public PairValue(T1 first, T2 second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString() {
            return "PairValue{" +
                    "first=" + first +
                    ", second=" + second +
                    '}';
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PairValue that = (PairValue) o;

            // Nulls are treated as equal to nulls, so PairValue(null, x) equals another
            // PairValue(null, x).
            if (first != null ? !first.equals(that.first) : that.first != null) {
                return false;
            }
            return second != null ? second.equals(that.second) : that.second == null;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as `equals` with the usual 31 multiplier, so equal pairs hash
            // alike; a null field counts as 0.
            int result = first != null ? first.hashCode() : 0;
            result = 31 * result + (second != null ? second.hashCode() : 0);
            return result;
        }

        /**
         * Same values as `first()` and `second()`, under `componentN` names for
         * destructuring-style access.
         */
        public T1 component1() {
            return first;
        }

        public T2 component2() {
            return second;
        }

        public T1 first() {
            return first;
        }

        public T2 second() {
            return second;
        }
    }

}
