/*
 * Reads the "value" entry as an Integer: null when absent, ClassCastException for any other type,
 * a Long included.
 */
package com.dralanor.scratch.model.init;

import java.util.Map;

public class SCRATCHDefaultProviderInteger {
    public <T extends Integer> Integer provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return (Integer) originalValues.get("value");
    }
}
