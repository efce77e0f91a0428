/*
 * Exposes SCRATCHStateData.isPending as a function. The field is typed for state data of any
 * element type, so one shared instance serves all callers with no unchecked cast.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataIsPendingMapper implements SCRATCHSerializableFunction<SCRATCHStateData<?>, Boolean> {
    private static final SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance = new SCRATCHStateDataIsPendingMapper();

    private SCRATCHStateDataIsPendingMapper() { }

    @Override
    public Boolean apply(SCRATCHStateData<?> data) {
        // A null state throws NullPointerException here.
        return data.isPending();
    }

    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
