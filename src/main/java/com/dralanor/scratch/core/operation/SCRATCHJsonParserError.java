package com.dralanor.scratch.core.operation;

/**
 * Reported when a response body could not be parsed as the expected JSON.
 */
public class SCRATCHJsonParserError extends SCRATCHError {
    public SCRATCHJsonParserError(Throwable parserException) {
        super("SCRATCH", 3, "Json parser error: " + parserException.getMessage(), null);
    }
}
