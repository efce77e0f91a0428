/*
 * Passes a value when any sub filter passes it. Sub filters are checked in insertion order, and
 * checking stops at the first acceptance. With no sub filters the loop never runs and the value is
 * rejected.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.List;

public class OrFilter<T> extends CompositeFilter<T> {

    @SafeVarargs
    static public <T> OrFilter<T> newWithFilters(Filter<T>... subFilters) {
        OrFilter<T> orFilter = new OrFilter<>();
        for (Filter<T> filter : subFilters) {
            orFilter.addSubFilter(filter);
        }
        return orFilter;
    }

    static public <T> OrFilter<T> newWithFilters(List<Filter<T>> subFilters) {
        OrFilter<T> orFilter = new OrFilter<>();
        for (Filter<T> filter : subFilters) {
            orFilter.addSubFilter(filter);
        }
        return orFilter;
    }

    @Override
    public boolean passesFilter(T object) {
        // Sub filters after the first accepting one are never evaluated.
        for (Filter<T> subFilter : subFilters) {
            if (subFilter.passesFilter(object)) {
                return true;
            }
        }
        return false;
    }
}
