package com.dralanor.scratch.core.event;

/**
 * Thrown when an observable or a promise is notified or completed after it has already completed.
 */
public class SCRATCHAlreadyCompletedException extends RuntimeException {
    public SCRATCHAlreadyCompletedException(String message) {
        super(message);
    }
}
