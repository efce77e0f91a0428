/*
 * Both methods run each value through the filters in list order and stop at the first filter that
 * rejects it. createNew keeps the values no filter rejects, and with null filters it copies every
 * value. printStats counts rejections per rejecting filter and returns the map's toString; with
 * null filters that map stays empty.
 */
package ca.evtara.fiberemote.core.filters;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates filtered lists from a list of filters and can report, per filter, how many values were filtered out.
 * <p>
 *     Each filtered out value is counted against the first filter that rejects it, identified by {@link Filter#toString()}.
 * </p>
 */
public class FilteredListWithFilterOutStats {

    public static <T> List<T> createNew(Collection<? extends T> values, List<Filter<T>> filters) {
        List<T> newFilteredList = new ArrayList<>();
        if (filters == null) {
            newFilteredList.addAll(values);
        }
        else {
            for (T value : values) {
                String stat = null;
                // A value that every filter passes leaves stat null, which is what marks it as
                // kept.
                for (Filter<T> filter : filters) {
                    if (!filter.passesFilter(value)) {
                        stat = filter.toString();
                        break;
                    }
                }

                if (stat == null) {
                    newFilteredList.add(value);
                }
            }

        }
        return newFilteredList;
    }

    public static <T> String printStats(Collection<? extends T> values, List<Filter<T>> filters) {
        // A HashMap, so the order of entries in the returned string is not fixed.
        Map<String, Integer> statisticsMap = new HashMap<String, Integer>();
        if (filters != null) {
            for (T value : values) {
                String stat = null;
                for (Filter<T> filter : filters) {
                    if (!filter.passesFilter(value)) {
                        stat = filter.toString();
                        break;
                    }
                }

                if (stat != null) {
                    // Filters whose toString values are equal share one count. For example, if
                    // three values are first rejected by filters printing "F", the entry becomes
                    // F=3.
                    Integer occurrences = statisticsMap.get(stat);
                    if (occurrences == null) {
                        occurrences = 0;
                    }
                    statisticsMap.put(stat, occurrences + 1);
                }
            }

        }
        return statisticsMap.toString();
    }
}
