package com.dralanor.scratch.core;

/**
 * Null-safe string helpers.
 */
public final class SCRATCHStringUtils {

    private SCRATCHStringUtils() {
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isNullOrEmpty(value);
    }

    /**
     * True for null, empty, or a value made only of whitespace.
     */
    public static boolean isBlank(CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    /**
     * @return the value, or "" when it is null
     */
    public static String defaultString(String value) {
        return value == null ? "" : value;
    }

    /**
     * @return the value, or defaultValue when the value is null or empty
     */
    public static String defaultString(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    /**
     * Joins the items' string forms with the separator; a null item counts as "" and a null
     * collection gives "".
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    builder.append(separator);
                }
                first = false;
                if (item != null) {
                    builder.append(item);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Cuts a value longer than maxLength so that the kept part plus suffix fit in maxLength.
     * Null and values that already fit are returned unchanged.
     */
    public static String truncate(String value, int maxLength, String suffix) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        String end = defaultString(suffix);
        int keep = Math.max(0, maxLength - end.length());
        return value.substring(0, keep) + end;
    }
}
