/*
 * Error for authentication session failures, built with code -1 and the caller's message.
 */
package ca.evtara.fiberemote.ticore.authentication;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class AuthenticationSessionError extends SCRATCHError {

    public AuthenticationSessionError(String message) {
        super(-1, message);
    }

}
