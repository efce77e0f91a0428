package ca.evtara.fiberemote.core.utils;

public class Range {

    private final int low;
    private final int high;

    /**
     * Create a range
     * @param low min value to be included in the range
     * @param high max value to be included in the range
     */
    public static Range range(int low, int high) {
        return new Range(low, high);
    }

    /**
     * Both ends are inclusive, so low == high is a one-value range and high < low throws.
     */
    public Range(int low, int high) {
        if (high < low) {
            throw new RuntimeException("Range high value must be higher than low value");
        }
        this.low = low;
        this.high = high;
    }

    @Override
    public String toString() {
        return "Range[" + low + ", " + high + "]";
    }

    public boolean contains(int value) {
        // Both ends are inclusive: Range(1, 3) contains both 1 and 3.
        return value >= low && value <= high;
    }

    public int high() {
        return high;
    }

    public int low() {
        return low;
    }
}
