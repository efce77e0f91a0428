/*
 * Base for functions that turn a SCRATCHStateData into an observable of another state data, so
 * that a success can start further work. apply is final. Pending and error inputs become
 * single-value observables built by overridable hooks. Success data goes to the abstract
 * processSuccess, which returns the observable to use. Error results keep the input's errors and
 * carry defaultErrorData.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHSingleValueObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public abstract class SCRATCHSwitchMapStateDataMapper<T, U> implements SCRATCHSerializableFunction<SCRATCHStateData<T>, SCRATCHObservable<SCRATCHStateData<U>>> {
    private final U defaultErrorData;

    public SCRATCHSwitchMapStateDataMapper() {
        // Without an argument, error results carry null data.
        this(null);
    }

    public SCRATCHSwitchMapStateDataMapper(U defaultErrorData) {
        this.defaultErrorData = defaultErrorData;
    }

    @Override
    public final SCRATCHObservable<SCRATCHStateData<U>> apply(SCRATCHStateData<T> data) {
        if (data.isPending()) {
            return SCRATCHSingleValueObservable.from(processPending());
        } else if (data.hasErrors()) {
            return SCRATCHSingleValueObservable.from(processError(data));
        } else {
            return processSuccess(data.getData());
        }
    }

    protected SCRATCHStateData<U> processPending() {
        return SCRATCHStateData.createPending();
    }

    protected SCRATCHStateData<U> processError(SCRATCHStateData<T> data) {
        return SCRATCHStateData.createWithErrors(data.getErrors(), defaultErrorData);
    }

    protected abstract SCRATCHObservable<SCRATCHStateData<U>> processSuccess(T originalData);
}
