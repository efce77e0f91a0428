package com.dralanor.scratch.core;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Null-safe collection helpers. The "OrNull" variants return null for a null or empty
 * collection; first, last and singleItemInList throw instead.
 */
public final class SCRATCHCollectionUtils {

    private SCRATCHCollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isNullOrEmpty(map);
    }

    /**
     * @throws NoSuchElementException if the iterable is empty
     */
    public static <T> T first(Iterable<T> iterable) {
        Iterator<T> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("The collection is empty");
        }
        return iterator.next();
    }

    public static <T> T firstOrNull(Iterable<T> iterable) {
        if (iterable == null) {
            return null;
        }
        Iterator<T> iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * @throws NoSuchElementException if the list is empty
     */
    public static <T> T last(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("The list is empty");
        }
        return list.get(list.size() - 1);
    }

    public static <T> T lastOrNull(List<T> list) {
        return isNullOrEmpty(list) ? null : list.get(list.size() - 1);
    }

    /**
     * @throws IllegalArgumentException unless the list holds exactly one item
     */
    public static <T> T singleItemInList(List<T> list) {
        Validate.isTrue(list != null && list.size() == 1, "The list must contain exactly one item");
        return list.get(0);
    }

    public static int safeItemCount(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> Iterable<T> safeIterable(Iterable<T> iterable) {
        return iterable == null ? Collections.<T>emptyList() : iterable;
    }

    /**
     * Adds every item of source to target; a null source adds nothing.
     */
    public static <T> void safeAddAll(Collection<T> target, Collection<? extends T> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    public static <T> List<T> nullSafe(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static <T> Set<T> nullSafe(Set<T> set) {
        return set == null ? Collections.<T>emptySet() : set;
    }

    public static <T> Collection<T> nullSafe(Collection<T> collection) {
        return collection == null ? Collections.<T>emptyList() : collection;
    }

    public static <K, V> Map<K, V> nullSafe(Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    /**
     * @return a new list with the non-null items in their order; empty for a null collection
     */
    public static <T> List<T> createListWithoutNullElements(Collection<? extends T> collection) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Views a list of a subtype as a list of its supertype; the list is not copied.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> castToSuperType(List<? extends T> list) {
        return (List<T>) list;
    }

    public static <T, R> List<R> map(List<T> list, SCRATCHFunction<? super T, ? extends R> function) {
        List<R> result = new ArrayList<>(list.size());
        for (T item : list) {
            result.add(function.apply(item));
        }
        return result;
    }
}
