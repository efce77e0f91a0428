package com.dralanor.scratch.core.operation;

/**
 * Reported when something failed without giving any error.
 */
public final class SCRATCHUnknownError extends SCRATCHError {
    public static final SCRATCHUnknownError defaultError = new SCRATCHUnknownError();

    private SCRATCHUnknownError() {
        super("SCRATCH", 0, "Unknown error", null);
    }
}
