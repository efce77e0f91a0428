/*
 * Combines several observables into an Object array of their latest values, one slot per source in
 * the order given, with the combining itself done by the tuple base class. The Builder collects
 * the sources, and `addObservable` returns a TypedValue that remembers its slot. `buildEx` maps
 * each array to a LatestValues view that can read a slot either by TypedValue or by the source
 * observable, looked up through an identity hash map.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SCRATCHObservableCombineLatest extends SCRATCHObservableCombineTuple<java.lang.Object[]> {

    public SCRATCHObservableCombineLatest(boolean shouldQueueLocks, SCRATCHObservable<?>... observables) {
        // A null notification queue is passed when the caller gives none.
        this(shouldQueueLocks, null, observables);
    }

    public SCRATCHObservableCombineLatest(boolean shouldQueueLocks, SCRATCHDispatchQueue notificationQueue, SCRATCHObservable<?>... observables) {
        super(shouldQueueLocks, notificationQueue, observables);
    }

    public static SCRATCHObservableCombineLatest newFromList(List<? extends SCRATCHObservable<?>> observables) {
        // Lists always build with lock queueing on and no notification queue.
        return new SCRATCHObservableCombineLatest(true, null, observables.toArray(new SCRATCHObservable[observables.size()]));
    }

    @Override
    protected java.lang.Object[] createCombinedResultFromArray(java.lang.Object[] objects) {
        // Copy into a new array so the result does not share the source array
        java.lang.Object[] items = new java.lang.Object[objects.length];

        for (int i = 0; i < objects.length; ++i) {
            items[i] = objects[i];
        }

        return items;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class TypedValue<T> implements Serializable {
        /**
         * The slot this value occupies in the combined array, fixed when the source was added.
         */
        private final int dataIndex;

        public TypedValue(int dataIndex) {
            this.dataIndex = dataIndex;
        }

        public T getFromArray(java.lang.Object[] data) {
            // Unchecked cast: a wrong type only shows up as a ClassCastException where the caller
            // uses the value.
            return (T) data[dataIndex];
        }
    }

    public interface LatestValues {
        <T> T from(SCRATCHObservable<T> observable);

        <T> T from(TypedValue<T> typedValue);
    }

    public static class Builder {
        final List<SCRATCHObservable<?>> observableList = new ArrayList<>();

        public <T> TypedValue<T> addObservable(SCRATCHObservable<T> observable) {
            // The index is read before the add, so it equals the new slot; the first source added
            // gets 0, the second 1.
            TypedValue<T> result = new TypedValue<>(observableList.size());
            observableList.add(observable);
            return result;
        }

        /**
         * No handle is returned, but the source still takes a slot and shifts the indices of later
         * `addObservable` calls.
         */
        public Builder append(SCRATCHObservable<?> observable) {
            observableList.add(observable);
            return this;
        }

        public Builder appendAll(List<SCRATCHObservable<?>> observables) {
            observableList.addAll(observables);
            return this;
        }

        @Deprecated
        public SCRATCHObservableCombineLatest build() {
            return newFromList(observableList);
        }

        public SCRATCHObservable<LatestValues> buildEx() {
            // The lookup map and the combined observable are both built from the same list at this
            // moment, so their slots line up.
            java.util.Map<Integer, Integer> observableSourceMap = LatestValuesImpl.buildObservableSourceMap(observableList);
            return newFromList(observableList).map(new Mapper(observableSourceMap));
        }

        private static class Mapper implements SCRATCHFunction<java.lang.Object[], LatestValues> {

            private final java.util.Map<Integer, Integer> observableSourceMap;

            public Mapper(java.util.Map<Integer, Integer> observableSourceMap) {
                this.observableSourceMap = observableSourceMap;
            }

            @Override
            public LatestValues apply(java.lang.Object[] originalInput) {
                return new LatestValuesImpl(observableSourceMap, originalInput);
            }
        }
    }


    private static class LatestValuesImpl implements LatestValues {
        private final java.util.Map<Integer, Integer> observableSourceMap;
        private final java.lang.Object[] input;

        private LatestValuesImpl(java.util.Map<Integer, Integer> observableSourceMap, java.lang.Object[] input) {
            this.observableSourceMap = observableSourceMap;
            this.input = input;
        }

        @Override
        public <T> T from(SCRATCHObservable<T> observable) {
            @SuppressWarnings("unchecked")
            Integer index = observableSourceMap.get(System.identityHashCode(observable));

            if (index == null) {
                // Requests for a source that was never added fail at once rather than returning
                // null.
                throw new RuntimeException("The requested source observable is not part of the combined results: " + observable);
            }

            return (T) input[index];
        }

        @Override
        public <T> T from(TypedValue<T> typedValue) {
            return typedValue.getFromArray(input);
        }

        public static java.util.Map<Integer, Integer> buildObservableSourceMap(List<SCRATCHObservable<?>> observableList) {
            java.util.Map<Integer, Integer> observableSourceMap = new HashMap<>();

            int i = 0;
            for (SCRATCHObservable<?> observable : observableList) {
                // If one instance is added twice, the later put overwrites the earlier, so a
                // lookup returns its last slot.
                observableSourceMap.put(System.identityHashCode(observable), i);
                i++;
            }

            return observableSourceMap;
        }

        @Override
        public boolean equals(java.lang.Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LatestValuesImpl other = (LatestValuesImpl) o;

            if (input.length != other.input.length) return false;
            for (int i = 0; i < input.length; ++i) {
                // Slots are compared element by element with null-safe equals; the source map
                // plays no part in equality.
                if (input[i] == null ? other.input[i] != null : !(input[i].equals(other.input[i]))) return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return Arrays.toString(input);
        }
    }
}
