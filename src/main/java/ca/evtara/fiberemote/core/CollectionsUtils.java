/*
 * Static list helpers. They supply defaults for null or empty lists, cap a list at a size, and
 * sort, reverse or shuffle into new ArrayLists. They also pick a random element, concatenate lists
 * while keeping the first occurrence of each comparator-equal element, and deduplicate through a
 * HashSet. Several methods return their input or a view of it rather than a copy.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class CollectionsUtils {
    public static <T> List<T> defaultList(List<T> chainList, List<T> defaultList) {
        // A null list and an empty list both fall back to defaultList, which is returned as given,
        // even if null.
        if (SCRATCHCollectionUtils.isNullOrEmpty(chainList)) {
            return defaultList;
        } else {
            return chainList;
        }
    }

    public static <T> T firstOrDefault(List<T> list, T defaultValue) {
        return SCRATCHCollectionUtils.isNullOrEmpty(list) ? defaultValue : list.get(0);
    }

    public static <T> List<T> cap(List<T> list, int limit) {
        // When the list already fits, the same list is returned, not a copy; otherwise the result
        // is a subList view backed by the original.
        if (list.size() <= limit) {
            return list;
        }
        // adjust to ensure we don't go over impossible indexes:
        // never cap less than 0 and never past the list size
        int adjusted = Math.max(limit, 0);
        int endIndex = Math.min(adjusted, list.size());
        return list.subList(0, endIndex);
    }

    public static <T extends Comparable<? super T>> List<T> sort(Collection<T> fileSystemItems) {
        ArrayList<T> result = new ArrayList<T>(fileSystemItems);
        Collections.sort(result);
        return result;
    }
    
    public static <T> List<T> reverse(Collection<T> fileSystemItems) {
        ArrayList<T> result = new ArrayList<T>(fileSystemItems);
        Collections.reverse(result);
        return result;
    }


    public static <T> List<T> sort(Collection<T> fileSystemItems, Comparator<? super T> comparator) {
        ArrayList<T> result = new ArrayList<T>(fileSystemItems);
        Collections.sort(result, comparator);
        return result;
    }

    public static <T> List<T> shuffleCopy(List<T> programs) {
        List<T> copy = new ArrayList<T>(programs);
        Collections.shuffle(copy);
        return copy;
    }
    
    public static <T> T randomItem(List<T> programs) {
        // Null is returned for an empty list, which callers cannot tell apart from a null element.
        if (programs.isEmpty()) {
            return null;
        }
        if (programs.size() == 1) {
            return programs.get(0);
        }
        // A new Random is created on every call.
        return programs.get(new Random().nextInt(programs.size()));
    }

    @SafeVarargs
    public static <T> List<T> concatUnique(Comparator<T> equalsComparator, List<T>... lists) {
        return concatUnique(equalsComparator, Arrays.asList(lists));
    }
    
    private static <T> List<T> concatUnique(Comparator<T> equalsComparator, List<List<T>> lists) {
        List<T> concatList = new ArrayList<T>();

        // Each element is checked against every element kept so far, so the first occurrence wins:
        // [a, b] and [b, c] give [a, b, c].
        for (List<T> list : lists) {
            for (T element : list) {
                // We only add element from the list if it does not exist in the concatList
                boolean existing = false;
                for (T elementSelected : concatList) {
                    // Duplicates are decided by the comparator returning 0, not by equals.
                    if (equalsComparator.compare(element, elementSelected) == 0) {
                        existing = true;
                        break;
                    }
                }
                if (!existing) {
                    concatList.add(element);
                }
            }
        }
        return concatList;
    }

    public static <T> List<T> distinct(List<T> list) {
        // Relies on equals and hashCode, and HashSet order is unspecified, so the original order
        // is not kept.
        return new ArrayList<>(new HashSet<>(list));
    }
}
