/*
 * Classifies URL strings as absolute or relative by prefix only, without parsing them.
 */
package ca.evtara.fiberemote.core.http;

import com.dralanor.scratch.core.Validate;

public class UrlUtils {

    public static boolean isAbsoluteUrl(String url) {
        // A null url is rejected here before any prefix check.
        Validate.notNull(url);

        boolean hasProtocol = hasProtocol(url);
        // A URL starting with "#" counts as absolute, so isRelativeUrl returns false for it.
        boolean startsWithHashLocation = url.startsWith("#");
        return hasProtocol || startsWithHashLocation;
    }

    public static boolean isRelativeUrl(String url) {
        return !isAbsoluteUrl(url);
    }

    private static boolean hasProtocol(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
