/*
 * Keeps the UTF-8 charset in one shared constant for all callers.
 */
package com.dralanor.scratch.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SCRATCHCharsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private SCRATCHCharsets() {
    }
}
