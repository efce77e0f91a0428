/*
 * Combines state-data observables into one list in source order, and `merge` folds it into a
 * single state. Any pending source makes the whole result pending. Otherwise errors from all
 * sources are concatenated, and when there are none the data values are returned in order.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SCRATCHObservableCombineStateData<T> extends SCRATCHObservableCombineTuple<List<SCRATCHStateData<T>>> {

    public SCRATCHObservableCombineStateData(List<SCRATCHObservable<SCRATCHStateData<T>>> observables) {
        // Lock queueing is always on for this combination.
        super(true, toArray(observables));
    }

    private static SCRATCHObservable<?>[] toArray(List<?> observables) {
        SCRATCHObservable<?>[] observableArray = new SCRATCHObservable<?>[observables.size()];

        for (int i = 0; i < observables.size(); ++i) {
            // Each element is cast to an observable, so a list holding anything else fails here
            // with a ClassCastException.
            observableArray[i] = (SCRATCHObservable<?>) observables.get(i);
        }

        return observableArray;
    }

    public SCRATCHObservable<SCRATCHStateData<List<T>>> merge() {
        return map(new MergeMapper<T>());
    }

    @Override
    protected List<SCRATCHStateData<T>> createCombinedResultFromArray(java.lang.Object[] objects) {
        List<SCRATCHStateData<T>> items = new ArrayList<>(objects.length);

        for (java.lang.Object object : objects) {
            items.add((SCRATCHStateData<T>) object);
        }

        return items;
    }

    private static class MergeMapper<T> implements SCRATCHFunction<List<SCRATCHStateData<T>>, SCRATCHStateData<List<T>>>, Serializable {

        @Override
        public SCRATCHStateData<List<T>> apply(List<SCRATCHStateData<T>> stateDatas) {
            boolean hasErrors = false;
            boolean isPending = false;
            List<T> successValues = new ArrayList<>(stateDatas.size());
            List<SCRATCHOperationError> errors = new ArrayList<>();

            for (SCRATCHStateData<T> stateData : stateDatas) {
                // A state with errors is counted as an error even if it is also pending; the loop
                // never stops early, so every error is collected.
                if (stateData.hasErrors()) {
                    hasErrors = true;
                    errors.addAll(stateData.getErrors());
                } else if (stateData.isPending()) {
                    isPending = true;
                } else {
                    successValues.add(stateData.getData());
                }
            }

            // Pending outranks errors: [error, pending] yields pending, and the collected errors
            // are discarded.
            if (isPending) {
                return SCRATCHStateData.createPending();
            } else if (hasErrors) {
                // Errors are reported with null data, and the successful sources' values are
                // dropped.
                return SCRATCHStateData.<List<T>>createWithErrors(errors, null);
            } else {
                // Holds because each state that is neither failed nor pending added one value; an
                // empty input gives a success with an empty list.
                Validate.isTrue(successValues.size() == stateDatas.size());
                return SCRATCHStateData.createSuccess(successValues);
            }
        }
    }

}
