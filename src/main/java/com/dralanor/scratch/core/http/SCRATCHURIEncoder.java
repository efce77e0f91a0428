package com.dralanor.scratch.core.http;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes text for one URI component (RFC 3986), as UTF-8 bytes with uppercase hex digits.
 */
public final class SCRATCHURIEncoder {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Sub-delimiters, ':' and '@' may stay as they are in a path segment. '/' never does, so a
     * segment cannot split the path.
     */
    private static final String PATH_SEGMENT_ALLOWED = "!$&'()*+,;=:@";

    private SCRATCHURIEncoder() {
    }

    /**
     * In a query parameter only unreserved characters stay as they are, so '&', '=', '+' and '#'
     * are escaped: encode("a b&c", QUERY_PARAM) gives "a%20b%26c". A null value gives null.
     */
    public static String encode(String value, SCRATCHUriComponent component) {
        if (value == null) {
            return null;
        }
        StringBuilder encoded = new StringBuilder(value.length());
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (isUnreserved(c) || (component == SCRATCHUriComponent.PATH_SEGMENT && PATH_SEGMENT_ALLOWED.indexOf(c) >= 0)) {
                encoded.append((char) c);
            } else {
                encoded.append('%').append(HEX_DIGITS[c >> 4]).append(HEX_DIGITS[c & 0x0f]);
            }
        }
        return encoded.toString();
    }

    private static boolean isUnreserved(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '.' || c == '_' || c == '~';
    }
}
