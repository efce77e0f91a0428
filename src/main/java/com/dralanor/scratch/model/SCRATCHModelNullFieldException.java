package com.dralanor.scratch.model;

/**
 * Thrown when a model object is missing a value for a field that must not be null.
 */
public class SCRATCHModelNullFieldException extends SCRATCHModelIllegalStateException {
    public SCRATCHModelNullFieldException(String detailMessage) {
        super(detailMessage);
    }
}
