/*
 * Passes a value only when every sub filter passes it. Sub filters are checked in the order they
 * were added, and checking stops at the first rejection, so later filters are not evaluated. With
 * no sub filters the loop never runs and the value passes.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.List;

public class AndFilter<T> extends CompositeFilter<T> {

    @SafeVarargs
    static public <T> AndFilter<T> newWithFilters(Filter<T>... subFilters) {
        AndFilter<T> andFilter = new AndFilter<>();
        for (Filter<T> filter : subFilters) {
            andFilter.addSubFilter(filter);
        }
        return andFilter;
    }
    
    static public <T> AndFilter<T> newWithFilters(List<Filter<T>> list) {
        AndFilter<T> andFilter = new AndFilter<>();
        for (Filter<T> filter : list) {
            andFilter.addSubFilter(filter);
        }
        return andFilter;
    }

    @Override
    public boolean passesFilter(T object) {
        for (Filter<T> subFilter : subFilters) {
            if (!subFilter.passesFilter(object)) {
                return false;
            }
        }
        return true;
    }
}
