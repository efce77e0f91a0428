/*
 * A promise step applied to a V5 session. It passes the session through unchanged unless its
 * warnings include a credential warning. In that case it closes the session on the authentication
 * service and rejects with code 0, so later chained steps never receive a session whose
 * credentials were flagged.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized implements SCRATCHFunction<FonseV5AuthenticationSession, SCRATCHPromise<FonseV5AuthenticationSession>> {

    private final AuthenticationService authenticationService;
    
    public CheckForWarningsInAuthenticationSessionAfterConnectorIsInitialized(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }
    
    @Override
    public SCRATCHPromise<FonseV5AuthenticationSession> apply(FonseV5AuthenticationSession authenticationSession) {
        if(AuthenticationUtils.containsAnyCredentialWarning(authenticationSession.getWarnings())) {
            // The session is closed before the rejection is returned, so it is already closed by
            // the time any caller handles the failure.
            authenticationService.closeSession();
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Credentials warnings"));
        }
        
        return SCRATCHPromise.resolved(authenticationSession);
    }
    
}
