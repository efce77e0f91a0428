package ca.evtara.fiberemote.ticore;

import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Joins the string forms of items with a separator, e.g. on(",").join(a, b) gives "a,b". Null
 * items are written as "null". A filter, when set, keeps only the string forms it passes.
 */
public final class Joiner {

    public static final Filter<String> NOT_BLANK_FILTER = new Filter<String>() {
        @Override
        public boolean passesFilter(String value) {
            return value != null && !value.trim().isEmpty();
        }
    };

    private final String separator;
    private final Filter<String> filter;

    private Joiner(String separator, Filter<String> filter) {
        this.separator = separator;
        this.filter = filter;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator, null);
    }

    public static Joiner on(char separator) {
        return on(String.valueOf(separator));
    }

    /**
     * Returns a joiner that skips the items whose string form does not pass the filter.
     */
    public Joiner filter(Filter<String> filter) {
        return new Joiner(separator, filter);
    }

    public MapJoiner withKeyValueSeparator(String keyValueSeparator) {
        return new MapJoiner(this, keyValueSeparator);
    }

    public String join(Iterable<?> parts) {
        return join(parts.iterator());
    }

    public String join(Object[] parts) {
        return join(Arrays.asList(parts));
    }

    public String join(Object first, Object second, Object... rest) {
        StringBuilder builder = new StringBuilder();
        boolean empty = appendPart(builder, first, true);
        empty = appendPart(builder, second, empty);
        for (Object part : rest) {
            empty = appendPart(builder, part, empty);
        }
        return builder.toString();
    }

    private String join(Iterator<?> parts) {
        StringBuilder builder = new StringBuilder();
        boolean empty = true;
        while (parts.hasNext()) {
            empty = appendPart(builder, parts.next(), empty);
        }
        return builder.toString();
    }

    /**
     * Appends one part, preceded by the separator unless it is the first one kept. Returns whether
     * the builder is still without parts.
     */
    private boolean appendPart(StringBuilder builder, Object part, boolean empty) {
        String text = String.valueOf(part);
        if (filter != null && !filter.passesFilter(text)) {
            return empty;
        }
        if (!empty) {
            builder.append(separator);
        }
        builder.append(text);
        return false;
    }

    /**
     * Joins map entries as key, key-value separator, value; entries are separated by the joiner's
     * separator, in the map's iteration order.
     */
    public static final class MapJoiner {
        private final Joiner joiner;
        private final String keyValueSeparator;

        private MapJoiner(Joiner joiner, String keyValueSeparator) {
            this.joiner = joiner;
            this.keyValueSeparator = keyValueSeparator;
        }

        public String join(Map<?, ?> map) {
            StringBuilder builder = new StringBuilder();
            boolean empty = true;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                empty = joiner.appendPart(builder, entry.getKey() + keyValueSeparator + entry.getValue(), empty);
            }
            return builder.toString();
        }
    }
}
