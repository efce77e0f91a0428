package com.dralanor.scratch.core;

public final class SCRATCHEnumUtils {

    private SCRATCHEnumUtils() {
    }

    /**
     * @return the constant whose name() equals name exactly, or null when name is null or matches none
     */
    public static <T extends Enum<T>> T getEnum(T[] values, String name) {
        if (name == null || values == null) {
            return null;
        }
        for (T value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
