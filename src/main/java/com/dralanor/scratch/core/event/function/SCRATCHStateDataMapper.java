/*
 * Base for functions that turn one SCRATCHStateData into another, keeping the state and
 * transforming only success data. apply is final: it sorts the input into pending, success or
 * error, in that order, and calls the matching hook. Subclasses must supply applyForSuccess and
 * may override the three process methods. Error results keep the input's errors and carry
 * defaultErrorData, which is fixed at construction.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public abstract class SCRATCHStateDataMapper<T, U> implements SCRATCHSerializableFunction<SCRATCHStateData<T>, SCRATCHStateData<U>> {
    private final U defaultErrorData;

    public SCRATCHStateDataMapper() {
        // Without an argument, error results carry null data.
        this(null);
    }

    public SCRATCHStateDataMapper(U defaultErrorData) {
        this.defaultErrorData = defaultErrorData;
    }

    @Override
    public final SCRATCHStateData<U> apply(SCRATCHStateData<T> data) {
        // Pending is checked before success, so a state reporting both is treated as pending. Any
        // state that is neither reaches processError.
        if (data.isPending()) {
            return processPending();
        } else if (data.isSuccess()) {
            return processSuccess(data.getData());
        } else {
            return processError(data);
        }
    }

    protected SCRATCHStateData<U> processPending() {
        return SCRATCHStateData.createPending();
    }

    protected SCRATCHStateData<U> processSuccess(T originalData) {
        // Only the data is transformed, and the result is always a new success state.
        return SCRATCHStateData.createSuccess(applyForSuccess(originalData));
    }

    protected SCRATCHStateData<U> processError(SCRATCHStateData<T> data) {
        return SCRATCHStateData.createWithErrors(data.getErrors(), defaultErrorData);
    }

    protected abstract U applyForSuccess(T originalData);
}
