package com.dralanor.scratch.core.operation;

/**
 * Reported when a response was received but could not be converted to the expected result.
 */
public class SCRATCHResponseConversionError extends SCRATCHError {
    public SCRATCHResponseConversionError(Throwable conversionException) {
        super("SCRATCH", 4, "Response conversion error: " + conversionException.getMessage(), null);
    }
}
