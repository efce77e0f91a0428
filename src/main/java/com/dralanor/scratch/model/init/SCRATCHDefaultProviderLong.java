/*
 * Reads the "value" entry as a Long; an Integer entry is not widened and throws
 * ClassCastException.
 */
package com.dralanor.scratch.model.init;

import java.util.Map;

public class SCRATCHDefaultProviderLong {
    public <T extends Long> Long provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return (Long) originalValues.get("value");
    }
}
