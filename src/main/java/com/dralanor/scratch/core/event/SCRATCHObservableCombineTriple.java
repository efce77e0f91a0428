/*
 * Combines three observables into one whose events are TripleValue objects, built by the
 * superclass once every source has sent at least one event and rebuilt on each later event. The
 * superclass keeps the latest value of each source in an array indexed by constructor argument
 * order. createCombinedResultFromArray casts slots 0, 1 and 2 into a TripleValue. TripleValue is
 * an immutable holder with value-based equality.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class SCRATCHObservableCombineTriple<T1, T2, T3> extends SCRATCHObservableCombineTuple<SCRATCHObservableCombineTriple.TripleValue<T1, T2, T3>> {

    public SCRATCHObservableCombineTriple(SCRATCHObservable<T1> observable1, SCRATCHObservable<T2> observable2, SCRATCHObservable<T3> observable3) {
        this(null, observable1, observable2, observable3);
    }

    public SCRATCHObservableCombineTriple(SCRATCHDispatchQueue eventQueue, SCRATCHObservable<T1> observable1, SCRATCHObservable<T2> observable2, SCRATCHObservable<T3> observable3) {
        // Passes true as the reentrant flag; a null eventQueue is forwarded unchanged to the
        // superclass.
        super(true, eventQueue,observable1, observable2, observable3);
    }

    /**
     * The casts are unchecked: slot i holds the last event of the i-th constructor observable, so
     * the types match as long as the array keeps that order.
     */
    @Override
    protected TripleValue<T1, T2, T3> createCombinedResultFromArray(Object[] results) {
        // We sure what we are doing...
        @SuppressWarnings("unchecked") TripleValue<T1, T2, T3> combinedResults = new TripleValue<>((T1) results[0], (T2) results[1], (T3) results[2]);
        return combinedResults;
    }

    /**
     * Structure to encapsulate 3 events in one event
     *
     * @param <T1> First object class
     * @param <T2> Second object class
     * @param <T3> Third object class
     */
    public static class TripleValue<T1, T2, T3> implements Serializable {
        private final T1 first;
        private final T2 second;
        private final T3 third;

        public TripleValue(T1 first, T2 second, T3 third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public String toString() {
            return "TripleValue{" +
                    "first=" + first +
                    ", second=" + second +
                    ", third=" + third +
                    '}';
        }

        /**
         * Equality needs the exact same runtime class and null-safe equality of all three
         * components, compared in order.
         */
        @SuppressWarnings({"SimplifiableIfStatement", "unchecked"})
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TripleValue<T1, T2, T3> that = (TripleValue<T1, T2, T3>) o;

            if (first != null ? !first.equals(that.first) : that.first != null) return false;
            if (second != null ? !second.equals(that.second) : that.second != null) return false;
            return third != null ? third.equals(that.third) : that.third == null;
        }

        /**
         * Uses the same three fields as equals with a 31 multiplier, counting nulls as 0;
         * component hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
         */
        @Override
        public int hashCode() {
            int result = first != null ? first.hashCode() : 0;
            result = 31 * result + (second != null ? second.hashCode() : 0);
            result = 31 * result + (third != null ? third.hashCode() : 0);
            return result;
        }

        /**
         * The componentN methods and the named accessors return the same fields.
         */
        public T1 component1() {
            return first;
        }
        public T2 component2() {
            return second;
        }
        public T3 component3() {
            return third;
        }

        public T1 first() {
            return first;
        }
        public T2 second() {
            return second;
        }
        public T3 third() {
            return third;
        }
    }
}
