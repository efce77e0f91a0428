package com.dralanor.scratch.core.operation;

/**
 * Reported when nothing arrived within the allowed time; the message says what timed out.
 */
public class SCRATCHTimeoutError extends SCRATCHError {
    public SCRATCHTimeoutError(String message) {
        super("SCRATCH", 2, message, null);
    }
}
