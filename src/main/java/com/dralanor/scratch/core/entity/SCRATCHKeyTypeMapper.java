package com.dralanor.scratch.core.entity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCRATCHKeyTypeMapper {
    /**
     * Return the SCRATCHKeyType matching the given key or null if none match.
     *
     * @param key        the key to match
     * @param candidates the candidates to look into
     * @param <T>        the specific type of SCRATCHKeyType to match
     */
    @Nullable
    private static <T extends SCRATCHKeyType> T fromKey(final String key, final T[] candidates) {
        // Matching ignores case and the first matching candidate wins. A null key matches nothing,
        // since equalsIgnoreCase(null) is false.
        for (final T candidate : candidates) {
            if (candidate.getKey().equalsIgnoreCase(key)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Return the SCRATCHKeyType matching the given key or the specified default value if none match.
     *
     * @param key          the key to match
     * @param candidates   the candidates to look into
     * @param defaultValue the default value to return if none match
     * @param <T>          the specific type of SCRATCHKeyType to match
     */
    @Nullable
    public static <T extends SCRATCHKeyType> T fromKey(@Nullable final String key, final T[] candidates, @Nullable final T defaultValue) {
        final T result = fromKey(key, candidates);
        return result != null ? result : defaultValue;
    }

    /**
     * Return a list of SCRATCHKeyTypes matching the given keys.
     */
    public static <T extends SCRATCHKeyType> List<T> fromKeys(@NotNull final List<String> keys, final T[] candidates) {
        final List<T> result = new ArrayList<>(keys.size());
        for (final String key : keys) {
            // Unmatched keys add null, so the result has the same size and order as keys.
            result.add(fromKey(key, candidates));
        }
        return result;
    }

    public static <T extends SCRATCHKeyType> List<String> getKeys(@NotNull final List<T> list) {
        final List<String> keys = new ArrayList<>(list.size());
        for (final T item : list) {
            keys.add(item.getKey());
        }
        return keys;
    }

    /**
     * Return the key of the SCRATCHKeyType which has the given value.
     *
     * @param value the value to use to find the key
     * @param keys  the generated keys to look into
     * @return the key or null if it cannot be found
     */
    @Nullable
    public static <T extends Enum> String toKey(final T value, final SCRATCHKeyTypeWithValue<T>[] keys) {
        for (final SCRATCHKeyTypeWithValue<T> key : keys) {
            // Identity comparison is enough because values are enum constants.
            if (key.getValue() == value) {
                return key.getKey();
            }
        }
        return null;
    }

    /**
     * Joins keys with commas and no spaces. Example: items with keys a and b give "a,b".
     */
    public static <T extends SCRATCHKeyType> String convertToString(Collection<T> items) {
        final StringBuilder builder = new StringBuilder();

        for (final T item : items) {
            if (builder.length() > 0) {
                builder.append(",");
            }

            builder.append(item.getKey());
        }

        return builder.toString();
    }

    /**
     * Unlike fromKey, matching here is case-sensitive and unknown components are dropped, so the
     * result may be shorter than the input. A null string gives an empty list.
     */
    public static <T extends SCRATCHKeyType> List<T> convertFromString(@Nullable String string, T[] candidates) {
        final ArrayList<T> result = new ArrayList<>();

        if (string != null) {
            final Map<String, T> map = new HashMap<>();

            for (final T item : candidates) {
                // If two candidates share a key, the later one wins.
                map.put(item.getKey(), item);
            }

            final String[] components = splitString(string);
            result.ensureCapacity(components.length);

            for (final String component : components) {
                final T item = map.get(component);
                if (item != null) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private static String[] splitString(final String string) {
        // String.split drops trailing empty components, so "a,b," gives two components.
        return string.split(",");
    }
}
