/*
 * Clamps an int into an inclusive range.
 */
package com.dralanor.scratch.core;

public final class SCRATCHNumberUtils {

    private SCRATCHNumberUtils() {
    }

    /**
     * @return value clamped to [minimum, maximum]
     */
    public static int coerceIn(int value, int minimum, int maximum) {
        // An inverted range throws, e.g. coerceIn(5, 10, 1).
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum);
        }
        if (value < minimum) {
            return minimum;
        }
        // e.g. coerceIn(15, 0, 10) gives 10, while coerceIn(-3, 0, 10) returned 0 above.
        return Math.min(value, maximum);
    }
}
