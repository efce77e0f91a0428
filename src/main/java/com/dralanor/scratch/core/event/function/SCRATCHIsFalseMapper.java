/*
 * Maps a Boolean to true only when it is exactly false, through one shared instance.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHIsFalseMapper implements SCRATCHSerializableFunction<Boolean, Boolean> {
    private static final SCRATCHFunction<Boolean, Boolean> sharedInstance = new SCRATCHIsFalseMapper();

    private SCRATCHIsFalseMapper() { }

    @Override
    public Boolean apply(Boolean data) {
        // The null check comes first so that unboxing never sees null: null gives false, FALSE
        // gives true, and TRUE gives false.
        return data != null && !data;
    }

    public static SCRATCHFunction<Boolean, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
