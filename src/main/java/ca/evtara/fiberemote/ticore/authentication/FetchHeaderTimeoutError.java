/*
 * Error with code -1 and a fixed message, raised when fetching headers times out.
 */
package ca.evtara.fiberemote.ticore.authentication;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class FetchHeaderTimeoutError extends SCRATCHError {

    public FetchHeaderTimeoutError() {
        super(-1, "Fetch headers timeout");
    }
}
