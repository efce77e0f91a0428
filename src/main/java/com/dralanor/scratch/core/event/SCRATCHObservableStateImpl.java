package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHUnknownError;

import java.util.Collections;
import java.util.List;

/**
 * {@link SCRATCHBehaviorSubject} of {@link SCRATCHStateData}
 *
 * @param <T> The Type of the {@link SCRATCHStateData} Data
 */
public class SCRATCHObservableStateImpl<T> extends SCRATCHBehaviorSubject<SCRATCHStateData<T>> {

    /**
     * Proxie the notifyEvent for SCRATCHStateData of type pending.
     *
     * @return the current {@link SCRATCHObservableStateImpl}
     */
    public SCRATCHObservableStateImpl<T> notifyPending() {
        notifyEvent(SCRATCHStateData.createPending());
        return this;
    }

    /**
     * Proxie the notifyEvent for SCRATCHStateData of type success.
     *
     * @param data The success data you want to dispatch.
     * @return The current {@link SCRATCHObservableStateImpl}.
     */
    public SCRATCHObservableStateImpl<T> notifySuccess(T data) {
        notifyEvent(SCRATCHStateData.createSuccess(data));
        return this;
    }

    /**
     * Helper used to notifyError with its data being the last value.
     *
     * @param error The error you want to notify.
     * @return The current {@link SCRATCHObservableStateImpl}.
     */
    public SCRATCHObservableStateImpl<T> notifyError(SCRATCHOperationError error) {
        notifyErrors(Collections.singletonList(error));
        return this;
    }

    /**
     * Helper used to notifyErrors with its data being the last value.
     *
     * @param error The list of error you want to notify.
     * @return The current {@link SCRATCHObservableStateImpl}.
     */
    public SCRATCHObservableStateImpl<T> notifyErrors(List<SCRATCHOperationError> error) {
        // The data from the last result is kept alongside the errors. If there is no last result
        // yet, the data is null.
        return notifyErrors(error, getLastResult() != null ? getLastResult().getData() : null);
    }

    /**
     * Proxie the notifyEvent for SCRATCHStateData with SCRATCHStateData.Type.ERROR.
     *
     * @param errors  The errors you want to notify.
     * @param lastKnownData The data you want to notify, it could be null.
     */
    public SCRATCHObservableStateImpl<T> notifyErrors(List<SCRATCHOperationError> errors, T lastKnownData) {
        notifyEvent(SCRATCHStateData.createWithErrors(errors, lastKnownData));
        return this;
    }

    /**
     * An event equal to the last result is dropped, so sending the same state twice notifies
     * subscribers only once. A null equals a null last result.
     */
    @Override
    public void notifyEvent(SCRATCHStateData<T> data) {
        boolean shouldNotify;
        synchronized (this) {
            shouldNotify = !SCRATCHObjectUtils.nullSafeObjectEquals(getLastResult(), data);
        }
        if (shouldNotify) {
            super.notifyEvent(data);
        }
    }

    /**
     * Success is checked first. A failed result keeps its success value as the last known data. A
     * cancellation, or a result with neither errors nor cancellation, becomes a single error.
     */
    public void notifyResult(SCRATCHOperationResult<T> result) {
        if (result.isSuccess()) {
            notifySuccess(result.getSuccessValue());
        } else if (result.hasErrors()) {
            notifyErrors(result.getErrors(), result.getSuccessValue());
        } else if (result.isCancelled()) {
            notifyError(SCRATCHCancelledError.sharedInstance());
        } else {
            notifyError(SCRATCHUnknownError.defaultError);
        }
    }
}
