/*
 * Combines observables of operation results into one list in source order, and `merge` folds that
 * list into a single result. Errors from all failed sources are concatenated. A cancelled source
 * makes the whole result cancelled, and otherwise the success values are returned in order.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SCRATCHObservableCombineOperationResults<T> extends SCRATCHObservableCombineTuple<List<SCRATCHOperationResult<T>>> {

    public SCRATCHObservableCombineOperationResults(List<SCRATCHObservable<SCRATCHOperationResult<T>>> observables) {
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

    public SCRATCHObservable<SCRATCHOperationResult<List<T>>> merge() {
        return map(new MergeMapper<T>());
    }

    @Override
    protected List<SCRATCHOperationResult<T>> createCombinedResultFromArray(java.lang.Object[] objects) {
        List<SCRATCHOperationResult<T>> items = new ArrayList<>();

        for (java.lang.Object object : objects) {
            items.add((SCRATCHOperationResult<T>) object);
        }

        return items;
    }

    private static class MergeMapper<T> implements SCRATCHFunction<List<SCRATCHOperationResult<T>>, SCRATCHOperationResult<List<T>>>, Serializable {

        @Override
        public SCRATCHOperationResult<List<T>> apply(List<SCRATCHOperationResult<T>> operationResults) {
            boolean hasErrors = false;
            List<T> successValues = new ArrayList<>(operationResults.size());
            List<SCRATCHOperationError> errors = new ArrayList<>();

            for (SCRATCHOperationResult<T> operationResult : operationResults) {
                // The error check comes first, but reaching any cancelled result returns at once.
                // For example, [success, error, cancelled] yields cancelled, not the error.
                if (operationResult.hasErrors()) {
                    hasErrors = true;
                    errors.addAll(operationResult.getErrors());
                } else if (operationResult.isCancelled()) {
                    return SCRATCHOperationResultResponse.createCancelled();
                } else {
                    successValues.add(operationResult.getSuccessValue());
                }
            }

            if (hasErrors) {
                // Only the errors are kept; success values from the other sources are dropped.
                return new SCRATCHOperationResultResponse<>(errors);
            } else {
                // This holds because each result that is neither failed nor cancelled added one
                // value; an empty input gives a success with an empty list.
                Validate.isTrue(successValues.size() == operationResults.size());
                return new SCRATCHOperationResultResponse<>(successValues);
            }
        }
    }

}
