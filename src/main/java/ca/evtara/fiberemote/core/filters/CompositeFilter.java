/*
 * Base for filters that combine an ordered, mutable list of sub filters; subclasses decide how the
 * results combine. addSCRATCHFilter adapts a SCRATCHFilter into a Filter with a method reference,
 * and asSCRATCHFilter does the reverse for the composite itself.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeFilter<T> implements Filter<T> {

    /**
     * Insertion order is kept, and And and Or filters evaluate the sub filters in that order and
     * stop early.
     */
    protected final List<Filter<T>> subFilters = new ArrayList<>();

    public void addSubFilter(Filter<T> filter) {
        subFilters.add(filter);
    }

    public void addSCRATCHFilter(SCRATCHFilter<T> filter) {
        subFilters.add(filter::passesFilter);
    }

    /**
     * Exposes this composite filter as a {@link SCRATCHFilter}.
     * @return {@link SCRATCHFilter}
     */
    public SCRATCHFilter<T> asSCRATCHFilter() {
        return this::passesFilter;
    }
}
