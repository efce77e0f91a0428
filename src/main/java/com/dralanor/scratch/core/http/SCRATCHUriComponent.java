package com.dralanor.scratch.core.http;

/**
 * Part of a URI a value is encoded for; each part allows a different set of characters unescaped.
 */
public enum SCRATCHUriComponent {
    PATH_SEGMENT,
    QUERY_PARAM
}
