/*
 * Declares the version 3 authentication and authorization calls: fetching an auth token, creating
 * or updating a session, reading a salt, and looking up permissions and organizations per
 * supplier. Each call returns an asynchronous SCRATCHOperation that later yields the mapped
 * result, not the value itself.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v3;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzPermission;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSalt;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface AuthnzV3Connector {

    SCRATCHOperation<String> getAuthToken(AuthnzCreateAuthTokenParameters parameters, String cToken);

    /**
     * Unlike createSession, this call takes a cToken along with the same parameter type.
     */
    SCRATCHOperation<AuthnzSession> updateSession(AuthnzCreateUpdateSessionParameters parameters,
                                                  String cToken);

    SCRATCHOperation<AuthnzSession> createSession(AuthnzCreateUpdateSessionParameters parameters);

    SCRATCHOperation<AuthnzSalt> getSalt();

    /**
     * The supplier scopes the permission created from these parameters.
     */
    SCRATCHOperation<AuthnzPermission> createPermissionForAccount(String supplier, AuthnzCreatePermissionForAccountParameters parameters);

    SCRATCHOperation<AuthnzOrganizations> getOrganizations(String supplier);
}
