/*
 * Finds the enum constant whose name equals the "value" entry, scanning the constants in
 * declaration order.
 */
package com.dralanor.scratch.model.init;

import java.util.Map;

public class SCRATCHDefaultProviderEnum {
    public <T extends Enum> T provide(Class<T> modelClass, Map<?, ?> originalValues) {
        for (T constant : modelClass.getEnumConstants()) {
            // Compares with name(), so matching is case-sensitive; a missing or non-String entry
            // never matches and ends in the exception below.
            if (constant.name().equals(originalValues.get("value"))) {
                return constant;
            }
        }
        throw new RuntimeException("Unexpected enum constant : " + originalValues.get("value"));
    }
}
