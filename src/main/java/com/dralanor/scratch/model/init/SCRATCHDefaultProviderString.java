package com.dralanor.scratch.model.init;

import java.util.Map;

/**
 * Reads the "value" entry as a String: null when absent, ClassCastException for other types.
 */
public class SCRATCHDefaultProviderString {
    public <T extends String> String provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return (String) originalValues.get("value");
    }
}
