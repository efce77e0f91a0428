/*
 * Holds the dependencies needed to build an AuthenticationStrategy and assembles them when asked.
 * The constructor stores the session-operation factory, the CS-token flag, the authnz part string,
 * the subscriber-id secret, the crypto factory and two queues. createAuthenticationStrategy passes
 * the two queues straight to AuthenticationStrategyImpl and wraps the other five values in an
 * AuthenticationSequentialOperationsFactory.
 */
package ca.evtara.fiberemote.core.authentication.connector;

import ca.evtara.fiberemote.core.authentication.AuthenticationSequentialOperationsFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthenticationStrategyImpl;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthnzCreateUpdateSessionOperationFactory;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class AuthnzMobileAuthenticationFactory {
    private final AuthnzCreateUpdateSessionOperationFactory authnzCreateUpdateSessionOperationFactory;
    private final CoreBoolean authnzUseCsToken;
    private final String authnzPart;
    private final SubscriberIdSharedSecret subscriberIdSharedSecret;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final CryptoFactory cryptoFactory;

    public AuthnzMobileAuthenticationFactory(AuthnzCreateUpdateSessionOperationFactory authnzCreateUpdateSessionOperationFactory, CoreBoolean authnzUseCsToken, String authnzPart, SubscriberIdSharedSecret subscriberIdSharedSecret, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, CryptoFactory cryptoFactory) {
        this.authnzCreateUpdateSessionOperationFactory = authnzCreateUpdateSessionOperationFactory;
        this.authnzUseCsToken = authnzUseCsToken;
        this.authnzPart = authnzPart;
        this.subscriberIdSharedSecret = subscriberIdSharedSecret;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.cryptoFactory = cryptoFactory;
    }

    public AuthenticationStrategy createAuthenticationStrategy() {
        // Each call builds a new strategy and a new sequential operations factory, but every
        // strategy shares the stored dependencies. AuthenticationStrategyImpl takes the dispatch
        // queue first, then the operation queue.
        return new AuthenticationStrategyImpl(dispatchQueue, operationQueue, new AuthenticationSequentialOperationsFactory(authnzCreateUpdateSessionOperationFactory, subscriberIdSharedSecret, cryptoFactory, authnzUseCsToken, authnzPart));
    }
}
