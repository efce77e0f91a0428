/*
 * Inverts a delegate filter, passing exactly the values the delegate rejects.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

public class NotFilter<T> implements Filter<T> {

    private final Filter<T> delegate;

    public NotFilter(Filter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean passesFilter(T object) {
        return !delegate.passesFilter(object);
    }
}
