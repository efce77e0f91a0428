package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * FilteredList is a single static operation that creates a new filtered list from another collection, given a filter.
 */
public final class FilteredList {

    /**
     * A null filter copies every value. The result is always a new list that keeps the input
     * order.
     */
    public static <T> List<T> from(Collection<? extends T> values, Filter<? super T> filter) {
        List<T> filteredList;
        if (filter == null) {
            filteredList = new ArrayList<>(values);
        } else {
            // Sized to the input, which is the upper bound on how many values can pass.
            filteredList = new ArrayList<>(values.size());
            for (T value: values) {
                if (filter.passesFilter(value)) {
                    filteredList.add(value);
                }
            }
        }
        return filteredList;
    }

}
