/*
 * Pulls the data out of a SCRATCHStateData through one shared instance cast to the caller's type
 * argument. getData is called whatever the state, so pending and error inputs return whatever
 * SCRATCHStateData gives for them.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataGetDataMapper<T> implements SCRATCHSerializableFunction<SCRATCHStateData<T>, T> {
    private static final SCRATCHFunction sharedInstance = new SCRATCHStateDataGetDataMapper<>();

    private SCRATCHStateDataGetDataMapper() { }

    @Override
    public T apply(SCRATCHStateData<T> data) {
        return data.getData();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<SCRATCHStateData<T>, T> sharedInstance() {
        return sharedInstance;
    }
}
