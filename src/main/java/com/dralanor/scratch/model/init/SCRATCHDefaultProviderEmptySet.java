/*
 * Ignores both arguments and returns the immutable empty set from Collections, whatever Set class
 * is asked for.
 */
package com.dralanor.scratch.model.init;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SCRATCHDefaultProviderEmptySet {
    public <T extends Set> Set provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return Collections.emptySet();
    }
}
