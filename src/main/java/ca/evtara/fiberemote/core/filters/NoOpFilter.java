/*
 * Filter that passes every value. sharedInstance returns one raw instance typed for any T, and
 * readResolve returns that same instance after deserialization.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

public final class NoOpFilter<T> implements Filter<T> {

    private static final NoOpFilter sharedInstance = new NoOpFilter();

    private NoOpFilter() {
        // singleton
    }

    public static <T> Filter<T> sharedInstance() {
        return sharedInstance;
    }

    @SuppressWarnings("unused")
    private Object readResolve() {
        return sharedInstance;
    }

    @Override
    public boolean passesFilter(T object) {
        return true;
    }
}
