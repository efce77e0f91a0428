/*
 * Holds the outcome of an operation as a success value, an error list, or a cancelled flag, with
 * separate flags for executed and initialized. Static factories and the initialize methods build
 * the usual outcomes. Each initialize method first calls resetToEmptyState, so calling one
 * replaces the previous outcome's flags and errors. The reset does not touch successValue, so a
 * value set earlier survives it. Success is derived rather than stored: isSuccess is true whenever
 * there is no error list and the cancelled flag is off.
 */
package com.dralanor.scratch.core.operation;

import java.util.Collections;
import java.util.List;

public class SCRATCHOperationResultResponse<T> implements SCRATCHOperationResult<T> {

    /**
     * Set only by the initialize methods, which the constructors do not call, so results built
     * with a constructor keep this false and compare unequal to factory-built results that are
     * otherwise the same.
     */
    protected boolean initialized;

    protected T successValue;
    private boolean isExecuted;
    private List<SCRATCHOperationError> errorList;
    private boolean isCancelled;

    public static <T> SCRATCHOperationResultResponse<T> createEmpty() {
        return new SCRATCHOperationResultResponse<>();
    }

    /**
     * Marks the result executed but leaves initialized false, unlike createSuccessful.
     */
    public SCRATCHOperationResultResponse(T result) {
        this.successValue = result;
        this.setExecuted(true);
    }

    /**
     * Sets only the error list, so isExecuted, isCancelled and initialized all stay false.
     */
    public SCRATCHOperationResultResponse(List<SCRATCHOperationError> errorList) {
        this.setErrors(errorList);
    }

    public SCRATCHOperationResultResponse(SCRATCHOperationError error) {
        this(Collections.singletonList(error));
    }

    public static <T> SCRATCHOperationResultResponse<T> createSuccessful(T successValue) {
        SCRATCHOperationResultResponse<T> successfulResult = new SCRATCHOperationResultResponse<>();
        // The reset inside initializeAsSuccess runs before the value is stored, so this order
        // keeps the new value.
        successfulResult.initializeAsSuccess();
        successfulResult.successValue = successValue;
        successfulResult.setExecuted(true);

        return successfulResult;
    }

    /**
     * The message is wrapped in a SCRATCHError and stored as a one-element error list.
     */
    public static <T> SCRATCHOperationResultResponse<T> createErred(Integer errorCode, String message) {
        SCRATCHOperationResultResponse<T> result = new SCRATCHOperationResultResponse<>();
        result.initializeWithSingleError(new SCRATCHError(errorCode, message));
        return result;
    }

    public static <T> SCRATCHOperationResultResponse<T> createCancelled() {
        SCRATCHOperationResultResponse<T> result = new SCRATCHOperationResultResponse<>();
        result.initializeAsCancelled();
        return result;
    }

    public SCRATCHOperationResultResponse() {
    }

    @Override
    public void initializeWithErrors(List<SCRATCHOperationError> errorList) {
        resetToEmptyState();
        this.errorList = errorList;
        initialized = true;
    }

    @Override
    public void initializeWithSingleError(SCRATCHOperationError error) {
        resetToEmptyState();
        this.errorList = Collections.singletonList(error);
        initialized = true;
    }

    @Override
    public void initializeAsCancelled() {
        resetToEmptyState();
        this.isCancelled = true;
        initialized = true;
    }

    public void initializeAsSuccess() {
        resetToEmptyState();
        this.isExecuted = true;
        initialized = true;
    }

    /**
     * A result from createEmpty or the no-argument constructor also reports success here, although
     * isExecuted is false.
     */
    @Override
    public boolean isSuccess() {
        return !hasErrors() && !isCancelled;
    }

    @Override public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SCRATCHOperationResultResponse))
            return false;

        SCRATCHOperationResultResponse<?> that = (SCRATCHOperationResultResponse<?>) o;

        if (isCancelled != that.isCancelled)
            return false;
        if (isExecuted != that.isExecuted)
            return false;
        if (initialized != that.initialized)
            return false;
        // The value and the error list are compared with their own equals, so two results holding
        // equal lists match.
        if (successValue != null ? !successValue.equals(that.successValue) : that.successValue != null)
            return false;
        return errorList != null ? errorList.equals(that.errorList) : that.errorList == null;

    }

    @Override public int hashCode() {
        // Uses the same five fields as equals, so equal results give equal hash codes.
        int result = successValue != null ? successValue.hashCode() : 0;
        result = 31 * result + (isCancelled ? 1 : 0);
        result = 31 * result + (isExecuted ? 1 : 0);
        result = 31 * result + (errorList != null ? errorList.hashCode() : 0);
        result = 31 * result + (initialized ? 1 : 0);
        return result;
    }

    // region internal OperationResult implementation

    private void resetToEmptyState() {
        // successValue is left untouched on purpose of this method's scope, so initializeAsSuccess
        // must be followed by assigning the value, as createSuccessful does.
        initialized = false;
        isExecuted = false;
        isCancelled = false;
        errorList = null;
    }

    @Override
    public List<SCRATCHOperationError> getErrors() {
        return errorList;
    }

    @Override
    public T getSuccessValue() {
        return successValue;
    }

    @Override
    public boolean hasErrors() {
        // Any non-null list counts, even an empty one: a result built from an empty list has
        // errors and is not a success.
        return errorList != null;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public boolean isExecuted() {
        return isExecuted;
    }

    protected void setErrors(List<SCRATCHOperationError> errorList) {
        this.errorList = errorList;
    }

    public void setExecuted(boolean executed) {
        this.isExecuted = executed;
    }

    // endregion
}
