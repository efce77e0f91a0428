package com.dralanor.scratch.core.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A URI split into its parts with the pattern of RFC 3986 appendix B, which accepts any string,
 * e.g. "fonse://card/a%20b?x=1" gives scheme "fonse", host "card", path "/a b" and query "x=1".
 */
public class SCRATCHUri {
    private static final Pattern URI_PARTS = Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");
    private static final SCRATCHURIDecoder DECODER = new SCRATCHURIDecoder();

    private final String scheme;
    private final String host;
    private final String path;
    private final String query;

    private SCRATCHUri(String scheme, String host, String path, String query) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
    }

    public static SCRATCHUri createFromString(String uri) {
        Matcher matcher = URI_PARTS.matcher(uri == null ? "" : uri);
        if (!matcher.matches()) {
            // The pattern matches every string; this only guards the group reads below.
            return new SCRATCHUri(null, null, uri, null);
        }
        return new SCRATCHUri(matcher.group(2), hostOf(matcher.group(4)), emptyToNull(matcher.group(5)), matcher.group(7));
    }

    /**
     * Drops any user info and port from the authority; an empty authority gives no host.
     */
    private static String hostOf(String authority) {
        if (authority == null) {
            return null;
        }
        String host = authority.substring(authority.lastIndexOf('@') + 1);
        int portStart = host.lastIndexOf(':');
        if (portStart >= 0 && host.lastIndexOf(']') < portStart) {
            host = host.substring(0, portStart);
        }
        return emptyToNull(DECODER.decode(host));
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Null when the string has no "scheme:" prefix.
     */
    public String scheme() {
        return scheme;
    }

    /**
     * Null when the string has no "//" authority.
     */
    public String host() {
        return host;
    }

    /**
     * Decoded; null when empty.
     */
    public String path() {
        return path == null ? null : DECODER.decode(path);
    }

    /**
     * Still encoded, so it can be split on '&' and '=' before decoding; null when there is no '?'.
     */
    public String query() {
        return query;
    }

    @Override
    public String toString() {
        return (scheme != null ? scheme + ":" : "") + (host != null ? "//" + host : "")
                + (path != null ? path : "") + (query != null ? "?" + query : "");
    }
}
