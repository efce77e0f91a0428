/*
 * Returns an empty string regardless of the class or original values given.
 */
package com.dralanor.scratch.model.init;

import java.util.Map;

public class SCRATCHDefaultProviderEmptyString {
    public <T extends String> String provide(Class<T> modelClass, Map<?, ?> originalValues) {
        return "";
    }
}
