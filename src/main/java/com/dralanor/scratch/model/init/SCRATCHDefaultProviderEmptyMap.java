/*
 * Ignores both arguments and returns the immutable empty map from Collections.
 */
package com.dralanor.scratch.model.init;

import java.util.Collections;
import java.util.Map;

public class SCRATCHDefaultProviderEmptyMap {
    public <T extends Map> Map provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return Collections.emptyMap();
    }
}
