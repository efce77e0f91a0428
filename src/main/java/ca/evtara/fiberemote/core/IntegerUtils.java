package ca.evtara.fiberemote.core;

public final class IntegerUtils {

    /**
     * Null counts as not positive, so callers need no separate null check.
     */
    public static boolean isPositiveValue(Integer value) {
        return value != null && value > 0;
    }

    /**
     * Safe version to compare two {@code int}
     *
     * @param a first {@code int}
     * @param b second {@code int}
     * @return {@code -1}, {@code 0} or {@code 1} if {@code a} is less than, equal to or greater than {@code b}
     */
    public static int compareInts(int a, int b) {
        // Compares without subtracting, so it cannot overflow for operands of opposite sign.
        return a < b ? -1 : a == b ? 0 : 1;
    }
}
