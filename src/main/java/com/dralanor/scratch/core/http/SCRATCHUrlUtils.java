package com.dralanor.scratch.core.http;

import java.util.regex.Pattern;

public final class SCRATCHUrlUtils {
    /**
     * A scheme (RFC 3986: a letter, then letters, digits, '+', '-' or '.') followed by ':'.
     */
    private static final Pattern ABSOLUTE_URL = Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]*:");

    private SCRATCHUrlUtils() {
    }

    /**
     * "/api/x" and "api/x" are relative; "https://host/api/x" is not. Null counts as relative.
     */
    public static boolean isRelativeUrl(String url) {
        return url == null || !ABSOLUTE_URL.matcher(url).find();
    }
}
