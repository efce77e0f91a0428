/*
 * Declares the authnz calls the app needs: session create and update, account permissions, salt,
 * organizations and auth token. Each call returns a SCRATCHOperation that carries the result, with
 * no commitment to one protocol version behind it.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzPermission;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSalt;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface AuthnzV3V4Connector {
    SCRATCHOperation<AuthnzSession> createSession(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters);

    /**
     * Takes the same parameter type as createSession, plus the id of the session to change.
     */
    SCRATCHOperation<AuthnzSession> updateSession(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters, String sessionId);

    SCRATCHOperation<AuthnzPermission> createPermissionForAccount(String accountId, AuthnzCreatePermissionForAccountParameters authnzCreatePermissionForAccountParameters);

    SCRATCHOperation<AuthnzSalt> getSalt();

    SCRATCHOperation<AuthnzOrganizations> getOrganizations(String tvAccessAccount);

    /**
     * The token comes back as a plain String rather than as a model type.
     */
    SCRATCHOperation<String> getAuthToken(AuthnzCreateAuthTokenParameters authnzCreateAuthTokenParameters);
}
