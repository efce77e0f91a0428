package com.dralanor.scratch.model.init;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SCRATCHDefaultProviderEmptyList {
    public <T extends List> List provide(Class<T> modelClass, Map<String, Object> originalValues) {
        // Ignores both arguments; the shared empty list rejects any modification.
        return Collections.emptyList();
    }
}
