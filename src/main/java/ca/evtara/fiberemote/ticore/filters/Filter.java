package ca.evtara.fiberemote.ticore.filters;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.io.Serializable;

/**
 * Serializable, so implementations should hold only serializable state.
 */
public interface Filter<T> extends Serializable {
    boolean passesFilter(T object);

    /**
     * Special kind of function which creates a filter which depend on the other
     * argument of this function. Useful when you have a list of 'choice' (a
     * TypeFilter for example) and you don't apply the choice to the filter, but
     * you create a filter with the choices application.
     *
     * @param <T> Choice dependency, it's usually an enum
     * @param <U> Type of object that we are filtering (ie: a record)
     */
    interface DependantFilter<T, U> extends SCRATCHFunction<T, Filter<U>> {
    }

}
