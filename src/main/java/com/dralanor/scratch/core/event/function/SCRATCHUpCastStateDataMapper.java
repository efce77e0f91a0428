/*
 * Rebuilds state data whose payload is a subtype of T as state data typed exactly T, keeping the
 * payload and its state. apply checks pending first, then errors, then falls back to success.
 * Because of that order, a pending input that also carries errors comes out pending, and its
 * errors are not carried over.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHUpCastStateDataMapper<T> implements SCRATCHSerializableFunction<SCRATCHStateData<? extends T>, SCRATCHStateData<T>> {

    private static final SCRATCHFunction sharedInstance = new SCRATCHUpCastStateDataMapper<>();

    private SCRATCHUpCastStateDataMapper() {
    }

    public static <T> SCRATCHFunction<SCRATCHStateData<? extends T>, SCRATCHStateData<T>> sharedInstance() {
        return sharedInstance;
    }

    @Override
    public SCRATCHStateData<T> apply(SCRATCHStateData<? extends T> stateData) {
        // The payload is read once and passed into whichever of the three results is built.
        T data = stateData.getData();
        if (stateData.isPending()) {
            return SCRATCHStateData.createPending(data);
        } else if (stateData.hasErrors()) {
            return SCRATCHStateData.createWithErrors(stateData.getErrors(), data);
        } else {
            return SCRATCHStateData.createSuccess(data);
        }
    }

}
