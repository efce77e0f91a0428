/*
 * Maps a collection to its element count. The raw Collection bound lets a single shared instance
 * serve every collection type, and the unchecked cast in sharedInstance relies on callers passing
 * collections.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.util.Collection;

final class SCRATCHSizeMapper<T extends Collection> implements SCRATCHSerializableFunction<T, Integer> {
    @SuppressWarnings("rawtypes")
    private static final SCRATCHFunction sharedInstance = new SCRATCHSizeMapper();

    private SCRATCHSizeMapper() { }

    @Override
    public Integer apply(T data) {
        // The int size is boxed to Integer. A null collection throws NullPointerException.
        return data.size();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<T, Integer> sharedInstance() {
        return sharedInstance;
    }
}
