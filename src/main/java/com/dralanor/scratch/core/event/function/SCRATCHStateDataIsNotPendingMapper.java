/*
 * Negates SCRATCHStateData.isPending. Because the field is typed for state data of any element
 * type, one shared instance needs no unchecked cast.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataIsNotPendingMapper implements SCRATCHSerializableFunction<SCRATCHStateData<?>, Boolean> {
    private static final SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance = new SCRATCHStateDataIsNotPendingMapper();

    private SCRATCHStateDataIsNotPendingMapper() { }

    @Override
    public Boolean apply(SCRATCHStateData<?> data) {
        // A null state throws NullPointerException here.
        return !data.isPending();
    }

    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
