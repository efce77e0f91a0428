/*
 * Provides an AuthnzV5ConnectorService whose two calls never return a promise: each one throws
 * RuntimeException with the message "Not implemented". The private constructor and
 * sharedInstance() make the eagerly created static object the only instance.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v5;

import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public final class NoAuthnzV5ConnectorService implements AuthnzV5ConnectorService {
    private static final NoAuthnzV5ConnectorService sharedInstance = new NoAuthnzV5ConnectorService();

    private NoAuthnzV5ConnectorService() {

    }

    @Override
    public SCRATCHPromise<AuthnzSession> updateSession(String baseURL, FonseV5AuthenticationSession sessionToken) {
        // The exception is thrown synchronously, before any promise exists, so the caller sees it
        // directly.
        throw new RuntimeException("Not implemented");
    }

    @Override
    public SCRATCHPromise<AuthnzSession> createSession(String baseURL, AuthnzOrganization organization) {
        throw new RuntimeException("Not implemented");
    }

    public static AuthnzV5ConnectorService sharedInstance() {
        return sharedInstance;
    }
}
