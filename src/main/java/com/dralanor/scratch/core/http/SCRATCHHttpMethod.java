/*
 * The HTTP verbs a request parameter can ask for.
 */
package com.dralanor.scratch.core.http;

public enum SCRATCHHttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
    HEAD
}
