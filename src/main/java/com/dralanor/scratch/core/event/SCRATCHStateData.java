/*
 * Immutable snapshot of an operation's state: pending, succeeded with data, or failed with a list
 * of errors and optional data. Instances come only from the static factories. These hand out
 * shared constants for the data-less pending case and for Boolean true and false results, and the
 * ready-made observables are built from the two Boolean constants. Equality and hashing cover all
 * four fields, so a shared constant and a freshly built value with the same fields compare equal.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class SCRATCHStateData<T> implements Serializable {
    private final boolean isPending;
    private final boolean isSuccess;
    private final T data;
    private final List<SCRATCHOperationError> errors;

    /**
     * Shared across all types through the unchecked cast in createPending(); this works for any T
     * because its data is null.
     */
    private static final SCRATCHStateData<?> PENDING = new SCRATCHStateData<>(true, false, null, Collections.<SCRATCHOperationError>emptyList());

    private static final SCRATCHStateData<Boolean> TRUE = new SCRATCHStateData<>(false, true, true, Collections.<SCRATCHOperationError>emptyList());
    private static final SCRATCHStateData<Boolean> FALSE = new SCRATCHStateData<>(false, true, false, Collections.<SCRATCHOperationError>emptyList());

    public static final SCRATCHObservable<SCRATCHStateData<Boolean>> TRUE_OBSERVABLE = SCRATCHObservables.just(TRUE);
    public static final SCRATCHObservable<SCRATCHStateData<Boolean>> FALSE_OBSERVABLE = SCRATCHObservables.just(FALSE);

    private SCRATCHStateData(boolean isPending, boolean isSuccess, T data, List<SCRATCHOperationError> errors) {
        this.isPending = isPending;
        this.isSuccess = isSuccess;
        this.data = data;
        this.errors = SCRATCHCollectionUtils.nullSafe(errors);
    }
    
    public T getData() {
        return data;
    }

    public List<SCRATCHOperationError> getErrors() {
        return errors;
    }

    public boolean isPending() {
        return isPending;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Throws rather than returning null, so the failure shows up at this call; on the shared
     * pending instance it always throws.
     */
    public T getNonNullData() {
        if (data == null) {
            throw new NullPointerException();
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final SCRATCHStateData<?> that = (SCRATCHStateData<?>) o;

        // Data is compared with equals and counts as equal when both are null; errors compare as
        // lists, so their order matters.
        return isPending == that.isPending && isSuccess == that.isSuccess && !(data != null ? !data.equals(that.data) : that.data != null) && errors.equals(that.errors);
    }

    @Override
    public int hashCode() {
        int result = (isPending ? 1 : 0);
        result = 31 * result + (isSuccess ? 1 : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (errors != null ? errors.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SCRATCHStateData{" +
                "isPending=" + isPending +
                ", isSuccess=" + isSuccess +
                ", data=" + data +
                ", errors=" + errors +
                '}';
    }

    /**
     * Unlike the no-argument form, this builds a new instance on each call because it carries
     * data.
     */
    public static <T> SCRATCHStateData<T> createPending(T data) {
        return new SCRATCHStateData<>(true, false, data, Collections.<SCRATCHOperationError>emptyList());
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHStateData<T> createPending() {
        return (SCRATCHStateData<T>) PENDING;
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHStateData<T> createSuccess(T data) {
        // Identity checks against Boolean.TRUE and FALSE: autoboxing and Boolean.valueOf yield
        // those instances, so createSuccess(true) returns the TRUE constant, while new
        // Boolean(true) gets a fresh but equal object.
        if (data == Boolean.TRUE) {
            return (SCRATCHStateData<T>) TRUE;
        } else if (data == Boolean.FALSE) {
            return (SCRATCHStateData<T>) FALSE;
        } else {
            return new SCRATCHStateData<>(false, true, data, Collections.<SCRATCHOperationError>emptyList());
        }
    }

    public static <T> SCRATCHStateData<T> createWithError(SCRATCHOperationError error, T data) {
        // A failure has both isPending and isSuccess false, and data may still be given alongside
        // the error.
        return new SCRATCHStateData<>(false, false, data, Collections.singletonList(error));
    }

    public static <T> SCRATCHStateData<T> createWithErrors(List<SCRATCHOperationError> errors, T data) {
        return new SCRATCHStateData<>(false, false, data, errors);
    }
    
    public boolean hasErrors() {
        // Pending and success factories pass an empty list, so this is false for them; a failure
        // built from an empty list also reports no errors while isSuccess stays false.
        return !errors.isEmpty();
    }
}
