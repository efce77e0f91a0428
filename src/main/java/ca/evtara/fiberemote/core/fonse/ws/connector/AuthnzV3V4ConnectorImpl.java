/*
 * Implements the authnz interface by routing each call to a v3 or a v4 connector. Only session
 * creation and update consult the useAuthnzV4 flag. Permissions, salt, organizations and auth
 * tokens go to the v3 connector in every case.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

import ca.evtara.fiberemote.core.fonse.ws.connector.v3.AuthnzV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzPermission;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSalt;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class AuthnzV3V4ConnectorImpl implements AuthnzV3V4Connector {

    private final AuthnzV3Connector v3Connector;
    private final AuthnzV4Connector v4Connector;

    // Selects the v4 connector for session creation and update when true
    private final CoreBoolean useAuthnzV4;

    public AuthnzV3V4ConnectorImpl(AuthnzV3Connector v3Connector, AuthnzV4Connector v4Connector, CoreBoolean useAuthnzV4) {
        this.v3Connector = v3Connector;
        this.v4Connector = v4Connector;
        this.useAuthnzV4 = useAuthnzV4;
    }

    @Override
    public SCRATCHOperation<AuthnzSession> createSession(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters) {
        // The flag is read on each call, so changing it affects later calls only; operations
        // already returned are unaffected.
        return useAuthnzV4.getValue() ? v4Connector.createSession(authnzCreateUpdateSessionParameters) : v3Connector.createSession(authnzCreateUpdateSessionParameters);
    }

    @Override
    public SCRATCHOperation<AuthnzSession> updateSession(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters, String sessionId) {
        // Reads the flag separately from createSession, so if it flips between the two calls, the
        // update goes through the other version.
        return useAuthnzV4.getValue() ? v4Connector.updateSession(authnzCreateUpdateSessionParameters, sessionId) : v3Connector.updateSession(authnzCreateUpdateSessionParameters, sessionId);
    }

    @Override
    public SCRATCHOperation<AuthnzPermission> createPermissionForAccount(String accountId, AuthnzCreatePermissionForAccountParameters authnzCreatePermissionForAccountParameters) {
        return v3Connector.createPermissionForAccount(accountId, authnzCreatePermissionForAccountParameters);
    }

    @Override
    public SCRATCHOperation<AuthnzSalt> getSalt() {
        return v3Connector.getSalt();
    }

    @Override
    public SCRATCHOperation<AuthnzOrganizations> getOrganizations(String tvAccessAccount) {
        return v3Connector.getOrganizations(tvAccessAccount);
    }

    @Override
    public SCRATCHOperation<String> getAuthToken(final AuthnzCreateAuthTokenParameters authnzCreateAuthTokenParameters) {
        // The v3 connector takes the tv account as its own argument, taken here from the
        // parameters. A null parameters object throws NullPointerException before any connector is
        // reached.
        return v3Connector.getAuthToken(authnzCreateAuthTokenParameters, authnzCreateAuthTokenParameters.tvAccount());
    }
}
