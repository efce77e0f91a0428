package com.dralanor.scratch.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent map builder. Entries keep their insertion order; build() returns a new mutable map each
 * time, so later additions to the builder do not reach maps already built.
 */
public final class SCRATCHMapBuilder<K, V> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    private SCRATCHMapBuilder() {
    }

    public static <K, V> SCRATCHMapBuilder<K, V> builder() {
        return new SCRATCHMapBuilder<>();
    }

    public static <K, V> SCRATCHMapBuilder<K, V> of(K key, V value) {
        return SCRATCHMapBuilder.<K, V>builder().and(key, value);
    }

    /**
     * Adds or replaces the entry for key.
     */
    public SCRATCHMapBuilder<K, V> and(K key, V value) {
        entries.put(key, value);
        return this;
    }

    /**
     * The map may be typed narrower than the builder, as callers need for a builder whose types
     * were inferred as Object (e.g. builder().and("value", 0).build() given as a Map<String, Object>);
     * the caller vouches for the entries' types.
     */
    @SuppressWarnings("unchecked")
    public <MK extends K, MV extends V> Map<MK, MV> build() {
        return new LinkedHashMap<>((Map<MK, MV>) entries);
    }
}
