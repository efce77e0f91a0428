/*
 * Declares the version 4 session calls: create a session from parameters, or update one from
 * parameters plus a cToken, each yielding an AuthnzSession asynchronously.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v4;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface AuthnzV4Connector {

    SCRATCHOperation<AuthnzSession> updateSession(AuthnzCreateUpdateSessionParameters parameters,
                                                  String cToken);

    SCRATCHOperation<AuthnzSession> createSession(AuthnzCreateUpdateSessionParameters parameters);

}
