package com.dralanor.scratch.core.http;

/**
 * A response that arrived but could not be converted to the operation's value.
 */
public class SCRATCHHttpResponseConvertionRuntimeException extends RuntimeException {
    public SCRATCHHttpResponseConvertionRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
