package ca.evtara.fiberemote.core.authentication.connector;

import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Builds the operations and promises that request an Authnz session from the connector.
 */
public interface AuthenticationStrategy {

    /**
     * Creates the authentication operation.
     *
     * @param location               The location where are we
     * @param networkInfo            The network information where are we
     * @param uuid                   The unique identifier
     * @param credentials            The credentials of the user trying to log in
     * @param fonseConnector         The connector to use
     * @param kompatInstantFromCache A cached instant
     * @return the {@link AuthnzSession} operation
     */
    SCRATCHOperation<AuthnzSession> createAuthenticationOperation(AuthnzLocation location,
                                                                  AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                  String uuid, AuthnzCredentials credentials,
                                                                  AuthnzV3V4Connector fonseConnector,
                                                                  KompatInstant kompatInstantFromCache);

    /**
     * Promise-based V3 path. Beyond the inputs of createAuthenticationOperation, it also takes the
     * current V3 session and a subscriber id.
     */
    SCRATCHPromise<AuthnzSession> createV3AuthenticationPromise(AuthnzLocation location,
                                                                AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                String uuid, FonseV3AuthenticationSession currentSession,
                                                                AuthnzCredentials credentials, String subscriberId,
                                                                AuthnzV3V4Connector fonseConnector, KompatInstant kompatInstantFromCache);
}
