/*
 * Builds read-only lists, sets and maps either from arguments or by copying existing collections.
 * Every result is unmodifiable, so writes throw UnsupportedOperationException. The multi-pair map
 * builders all funnel into one private helper that reads a flat key-value array.
 */
package ca.evtara.fiberemote.ticore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementations of Kotlin stdlib positional/vararg functions
 */
public final class TiCollectionsUtils {

    @SafeVarargs
    public static <E> List<E> listOf(E... elements) {
        // Zero and one elements use the JDK's empty and singleton forms. Larger counts wrap
        // Arrays.asList in an unmodifiable view.
        switch (elements.length) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(elements[0]);
            default:
                return Collections.unmodifiableList(Arrays.asList(elements));
        }
    }

    public static <E> List<E> copyOfList(Collection<? extends E> collection) {
        // Copies into a new ArrayList, so later changes to the source do not show in the result.
        return Collections.unmodifiableList(new ArrayList<>(collection));
    }

    @SafeVarargs
    public static <E> Set<E> setOf(E... elements) {
        // Duplicates collapse in the HashSet, so setOf(a, a, b) has two elements. Iteration order
        // need not match argument order.
        switch (elements.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            default:
                return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(elements)));
        }
    }

    public static <E> Set<E> copyOfSet(Collection<? extends E> collection) {
        // Duplicates in the source collapse, as in setOf.
        return Collections.unmodifiableSet(new HashSet<>(collection));
    }

    public static <K, V> Map<K, V> mapOf(K key, V value) {
        // Returns an immutable single-entry map without building a HashMap.
        return Collections.singletonMap(key, value);
    }

    public static <K,V> Map<K,V> mapOf(K key1, V value1, K key2, V value2) {
        return mapOfUnchecked(key1, value1, key2, value2);
    }
    public static <K,V> Map<K,V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3) {
        return mapOfUnchecked(key1, value1, key2, value2, key3, value3);
    }
    public static <K,V> Map<K,V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4,
            V value4) {
        return mapOfUnchecked(key1, value1, key2, value2, key3, value3, key4, value4);
    }
    public static <K,V> Map<K,V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4,
            V value4, K key5, V value5, K key6, V value6, K key7, V value7) {
        return mapOfUnchecked(key1, value1, key2, value2,
                key3, value3, key4, value4, key5, value5, key6, value6, key7, value7);
    }

    private static <K,V> Map<K,V> mapOfUnchecked(Object... keysAndValues) {
        Map<K, V> map = new HashMap<>();
        // Walks the array in steps of two: index i is a key and i+1 is its value. For (k1, v1, k2,
        // v2) it puts k1→v1, then k2→v2. A repeated key keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            //noinspection unchecked
            K key = (K) keysAndValues[i];
            //noinspection unchecked
            V value = (V) keysAndValues[i + 1];
            map.put(key, value);
        }
        return Collections.unmodifiableMap(map);
    }
}
