package com.dralanor.scratch.core.json;

/**
 * Unchecked, so JSON reads need no try block; callers that care catch it around the read.
 */
public class SCRATCHJsonParserException extends RuntimeException {
    public SCRATCHJsonParserException(Throwable cause) {
        super(cause);
    }

    public SCRATCHJsonParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
