package ca.evtara.fiberemote.core;

/**
 * The CompareUtils class is simply to offer helper methods for other compare methods.
 * 
 */
public final class CompareUtils {

    /**
     * Compare both parameter, handling null properly.<br/>
     * Two <code>null</code> objects are equals.<br/>
     * The <code>null</code> object is seen as less than any non-null objects.<br/>
     * If the two parameter are not <code>null</code>, then the result value is the one from {@link Comparable#compareTo}.
     *
     * @param comparable1
     *            The first object.
     * @param comparable2
     *            The second object.
     * @return a negative value if comparable1 is less than comparable2, 0 if they are equal, a positive value otherwise.
     * @param <T>
     * The type of element to compare.
     */
    public static <T extends Comparable<T>> int nullSafeCompareTo(T comparable1, T comparable2) {
        // Sorting with this puts nulls first. Two nulls compare as equal.
        int result;
        if (comparable1 == null && comparable2 == null) {
            result = 0;
        } else if (comparable1 == null) {
            // 'comparable1' is less than any non-null comparable
            result = -1;
        } else if (comparable2 == null) {
            // A non-null first argument sorts after null, mirroring the branch above.
            result = 1;
        } else {
            result = comparable1.compareTo(comparable2);
        }

        return result;
    }
}
