/*
 * Builds the v3 authentication flow as a three-step sequential operation on the given operation
 * and dispatch queues: fetch a salt, create or update the session with that salt, then turn the
 * result into an AuthnzSession. The full-argument createAuthenticationOperation does the building;
 * the promise method converts its operation to a promise, and the shorter overload calls it with
 * no existing session and no credential token. Each call builds a new operation from the shared
 * sequential-operations factory.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSequentialOperationsFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationStrategy;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class AuthenticationStrategyImpl implements AuthenticationStrategy
{
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHOperationQueue operationQueue;
    /**
     * Supplies both the sequential container and every step, so what each step does is decided
     * there.
     */
    private final AuthenticationSequentialOperationsFactory sequentialAuthnzOperationFactory;

    public AuthenticationStrategyImpl(SCRATCHDispatchQueue dispatchQueue, SCRATCHOperationQueue operationQueue, AuthenticationSequentialOperationsFactory sequentialAuthnzOperationFactory)
    {
        this.dispatchQueue = dispatchQueue;
        this.operationQueue = operationQueue;
        this.sequentialAuthnzOperationFactory = sequentialAuthnzOperationFactory;
    }

    public SCRATCHOperation<AuthnzSession> createAuthenticationOperation(
            AuthnzLocation authnzLocation,
            AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
            String subscriberId,
            FonseV3AuthenticationSession authenticationSession,
            AuthnzCredentials authnzCredential,
            String credentialToken,
            AuthnzV3V4Connector authnzV3V4Connector,
            KompatInstant deviceTime)
    {
        SCRATCHSequentialOperation<AuthnzSession> sequentialAuthentication =
                sequentialAuthnzOperationFactory.createAuthenticationSequentialOperation(AuthnzSession.class, operationQueue, dispatchQueue);
        // The salt step comes first because the session step is the one built to use a salt; each
        // later step is attached with continueWithSuccess after the one before it.
        sequentialAuthentication
                .beginWith(sequentialAuthnzOperationFactory.createAuthnzSaltOperation(authnzV3V4Connector))
                .continueWithSuccess(
                        sequentialAuthnzOperationFactory.createSessionOperationWithAuthnzSalt(
                                authnzLocation,
                                networkInfo,
                                subscriberId,
                                authenticationSession,
                                authnzCredential,
                                credentialToken,
                                authnzV3V4Connector,
                                deviceTime))
                .continueWithSuccess(
                        sequentialAuthnzOperationFactory.createAuthnzSessionResultWithAuthnzOperation());
        // The chaining calls' return values are discarded and this same object is returned, so the
        // steps must be recorded on it by those calls.
        return sequentialAuthentication;
    }

    @Override
    public SCRATCHPromise<AuthnzSession> createV3AuthenticationPromise(
            AuthnzLocation authnzLocation,
            AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
            String subscriberId,
            FonseV3AuthenticationSession authenticationSession,
            AuthnzCredentials authnzCredential,
            String credentialToken,
            AuthnzV3V4Connector authnzV3V4Connector,
            KompatInstant deviceTime)
    {
        // Builds the same operation and converts it with the operation-to-promise helper, so the
        // caller receives the session result as a promise of AuthnzSession.
        return createAuthenticationOperation(authnzLocation,
                networkInfo,
                subscriberId,
                authenticationSession,
                authnzCredential,
                credentialToken,
                authnzV3V4Connector,
                deviceTime)
                .convert(SCRATCHPromiseHelpers.<AuthnzSession>operationToPromise());
    }

    @Override
    public SCRATCHOperation<AuthnzSession> createAuthenticationOperation(
            AuthnzLocation authnzLocation,
            AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
            String subscriberId,
            AuthnzCredentials authnzCredential,
            AuthnzV3V4Connector authnzV3V4Connector,
            KompatInstant deviceTime)
    {
        // Login with no prior session: null is passed for both the existing session and the
        // credential token, leaving the credentials as the only login input; the cast only gives
        // the first null its static type.
        return createAuthenticationOperation(authnzLocation,
                                             networkInfo,
                                             subscriberId,
                                             (FonseV3AuthenticationSession) null,
                                             authnzCredential,
                                             null,
                                             authnzV3V4Connector,
                                             deviceTime);
    }
}
