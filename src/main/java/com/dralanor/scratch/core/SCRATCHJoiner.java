package com.dralanor.scratch.core;

/**
 * Joins the string forms of items with a fixed separator, e.g. on('.').join([1, 2, 3]) gives "1.2.3".
 */
public final class SCRATCHJoiner {
    private final String separator;

    private SCRATCHJoiner(String separator) {
        this.separator = separator;
    }

    public static SCRATCHJoiner on(char separator) {
        return new SCRATCHJoiner(String.valueOf(separator));
    }

    public String join(Iterable<?> items) {
        return SCRATCHStringUtils.join(items, separator);
    }
}
