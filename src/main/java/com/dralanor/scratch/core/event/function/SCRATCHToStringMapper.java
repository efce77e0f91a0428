/*
 * Turns any value into its text form with String.valueOf, using one stateless instance that
 * sharedInstance() returns for every element type.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHToStringMapper<T> implements SCRATCHSerializableFunction<T, String> {

    private static final SCRATCHFunction sharedInstance = new SCRATCHToStringMapper();

    private SCRATCHToStringMapper() {
    }

    @Override
    public String apply(T value) {
        // A null value becomes the text "null" rather than an exception.
        return String.valueOf(value);
    }

    public static <T> SCRATCHFunction<T, String> sharedInstance() {
        return sharedInstance;
    }

}
