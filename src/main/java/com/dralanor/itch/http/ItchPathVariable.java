package com.dralanor.itch.http;

import java.lang.annotation.Documented;

/**
 * Marks a value that fills a "{name}" variable of a request path template.
 */
@Documented
public @interface ItchPathVariable {

    /**
     * How a path variable's value is escaped before it replaces its "{name}".
     */
    enum Encoding {
        /**
         * Inserted exactly as given; the caller supplies an already encoded value.
         */
        NONE,
        /**
         * Escaped as one path segment, so '/', '?' and '#' in the value cannot change the path.
         */
        PATH_SEGMENT,
        /**
         * For a value that is itself a path or URL, possibly with a query: only characters that
         * may not appear in a URL at all (spaces, quotes, non-ASCII, ...) are escaped, and the
         * URL's own delimiters and existing %-escapes are kept.
         */
        QUERY
    }
}
