package com.dralanor.scratch.core;

public final class SCRATCHObjectUtils {

    private SCRATCHObjectUtils() {
    }

    /**
     * Two nulls are equal; a null and a non-null are not; otherwise first.equals(second).
     */
    public static boolean nullSafeObjectEquals(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }
}
