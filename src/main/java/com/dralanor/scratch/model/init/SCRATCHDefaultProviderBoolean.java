/*
 * Reads the "value" entry as a Boolean: null when absent, ClassCastException for any other type.
 */
package com.dralanor.scratch.model.init;

import java.util.Map;

public class SCRATCHDefaultProviderBoolean {
    public <T extends Boolean> Boolean provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return (Boolean) originalValues.get("value");
    }
}
