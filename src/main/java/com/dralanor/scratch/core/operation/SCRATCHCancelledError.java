package com.dralanor.scratch.core.operation;

/**
 * Reported when the work was cancelled before it produced a result. One shared instance serves
 * everywhere; callers test for it with instanceof.
 */
public final class SCRATCHCancelledError extends SCRATCHError {
    private static final SCRATCHCancelledError sharedInstance = new SCRATCHCancelledError();

    private SCRATCHCancelledError() {
        super("SCRATCH", 1, "Cancelled", null);
    }

    public static SCRATCHCancelledError sharedInstance() {
        return sharedInstance;
    }

    private Object readResolve() {
        return sharedInstance;
    }
}
