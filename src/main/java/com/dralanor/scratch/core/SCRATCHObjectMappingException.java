package com.dralanor.scratch.core;

/**
 * Thrown when data cannot be mapped to an object.
 */
public class SCRATCHObjectMappingException extends RuntimeException {
    public SCRATCHObjectMappingException(String message) {
        super(message);
    }
}
