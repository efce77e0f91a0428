/*
 * Declares the asynchronous session calls of the V5 API. Both take the server base URL and return
 * a SCRATCHPromise that yields an AuthnzSession: one starts from an organization, the other from
 * an existing FonseV5AuthenticationSession.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v5;

import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Convenient Service to call the V5 API of Authnz
 */
public interface AuthnzV5ConnectorService {
    SCRATCHPromise<AuthnzSession> createSession(String baseURL, AuthnzOrganization organization);
    SCRATCHPromise<AuthnzSession> updateSession(String baseURL, FonseV5AuthenticationSession fonseV5AuthenticationSession);
}
