/*
 * Ignores both arguments and returns the shared immutable empty list, so callers cannot add to the
 * result.
 */
package com.dralanor.scratch.model.init;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SCRATCHDefaultProviderEmptyList<E> {
    public <T> List<T> provide(Class<? extends List> modelClass, Map<?, ?> originalValues) {
        return Collections.emptyList();
    }
}
