/*
 * Cancels a token when it is non-null and ignores null.
 */
package com.dralanor.scratch.core.event;

public final class SCRATCHCancelableUtil {
    public static void safeCancel(final SCRATCHCancelable token) {
        if (token != null) {
            token.cancel();
        }
    }
}
