package com.dralanor.scratch.model;

/**
 * This exception is thrown when the model library encounters an illegal state.
 */
public class SCRATCHModelIllegalStateException extends IllegalStateException {
    /**
     * Passes the message unchanged to IllegalStateException; no cause is attached.
     */
    public SCRATCHModelIllegalStateException(String detailMessage) {
        super(detailMessage);
    }
}
