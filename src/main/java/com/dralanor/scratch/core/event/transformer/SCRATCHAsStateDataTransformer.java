/*
 * Turns a stream of plain values into a stream of state data. Subscribers first see a pending
 * state with no data, then each upstream value wrapped as a success. One shared transformer serves
 * all element types, and each apply call builds its own mapper.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHAsStateDataTransformer<T> implements SCRATCHObservableTransformer<T, SCRATCHStateData<T>> {

    private static final SCRATCHObservableTransformer sharedInstance = new SCRATCHAsStateDataTransformer<>();

    private SCRATCHAsStateDataTransformer() {
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHObservable<T> upstream) {
        // startWith puts the pending item ahead of the mapped values, so upstream values 1, 2 come
        // out as pending, success(1), success(2).
        return upstream
            .map(new AsSuccessStateDataMapper<T>())
            .startWith(SCRATCHStateData.<T>createPending());
    }

    public static <T> SCRATCHObservableTransformer<T, SCRATCHStateData<T>> sharedInstance() {
        return sharedInstance;
    }

    private static class AsSuccessStateDataMapper<T> implements SCRATCHSerializableFunction<T, SCRATCHStateData<T>> {
        @Override
        public SCRATCHStateData<T> apply(T data) {
            return SCRATCHStateData.createSuccess(data);
        }
    }

}
