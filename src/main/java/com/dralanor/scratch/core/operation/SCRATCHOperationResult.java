package com.dralanor.scratch.core.operation;

import java.util.List;

/**
 * Operation result. The result is either a success containing a T object, or a failure
 * result containing a list of errors {@link SCRATCHOperationError}.
 *
 * @param <T> Object type if the result is a success.
 */
public interface SCRATCHOperationResult<T> {
    enum Status {
        SUCCESS, ERROR
    }

    void initializeWithErrors(List<SCRATCHOperationError> errors);

    void initializeWithSingleError(SCRATCHOperationError error);

    void initializeAsCancelled();

    boolean isSuccess();

    /**
     * A cancelled result is neither passed to the error strategy nor counted as success by
     * SCRATCHOperationErrorHandling, which checks this together with isSuccess.
     */
    boolean isCancelled();

    boolean isExecuted();

    T getSuccessValue();

    List<SCRATCHOperationError> getErrors();

    boolean hasErrors();
}
