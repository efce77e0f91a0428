/*
 * Creates authentication sessions in two ways. A V3 session is built from user credentials and
 * returned as an operation. A V5 session is built from an existing access and refresh token pair
 * plus an organization, and is returned as a promise.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface AuthnzSessionOperationFactory {
    SCRATCHOperation<FonseV3AuthenticationSession> createFonseV3AuthnzSessionOperation(final AuthnzCredentials credentials);
    SCRATCHPromise<FonseV5AuthenticationSession> createFonseV5AuthnzSessionPromise(final String accessToken, final String refreshToken, final AuthnzOrganization authnzOrganization);
}
