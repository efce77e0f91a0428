/*
 * Builds the steps of a chained authentication. The first is a logging sequential operation that
 * holds the chain. Next comes a continuation that fetches a salt from the connector. Another takes
 * that salt, derives hashed tokens from it and starts the create-or-update session operation. The
 * last passes the session on, or turns the failure into one error. Each continuation's input type
 * is the previous one's output type, so the order is salt, then session, then result. The only
 * shared state is the set of final fields given to the constructor, which every continuation built
 * by this instance reads.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.connector.SubscriberIdSharedSecret;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthnzCreateUpdateSessionOperationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSalt;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Factory to create Authentication SCRATCHSequentialOperation and their continuations.
 */
public class AuthenticationSequentialOperationsFactory {
    private final AuthnzCreateUpdateSessionOperationFactory authnzCreateUpdateSessionOperationFactory;
    private final SubscriberIdSharedSecret subscriberIdSharedSecret;
    private final CryptoFactory cryptoFactory;
    /**
     * The flag is read each time the session continuation runs, not at construction, so a change
     * to its value affects later runs.
     */
    private final CoreBoolean authnzUseCsToken;
    /**
     * Appended after the salt and the username when the csToken is hashed.
     */
    private final String authnzPart;

    public AuthenticationSequentialOperationsFactory(AuthnzCreateUpdateSessionOperationFactory authnzCreateUpdateSessionOperationFactory,
                                                     SubscriberIdSharedSecret subscriberIdSharedSecret,
                                                     CryptoFactory factory,
                                                     CoreBoolean authnzUseCsToken,
                                                     String authnzPart) {
        this.authnzCreateUpdateSessionOperationFactory = authnzCreateUpdateSessionOperationFactory;
        this.subscriberIdSharedSecret = subscriberIdSharedSecret;
        this.cryptoFactory = factory;
        this.authnzUseCsToken = authnzUseCsToken;
        this.authnzPart = authnzPart;
    }

    /**
     * The log name is the runtime class's simple name plus the method name, for example
     * "AuthenticationSequentialOperationsFactory.createAuthenticationSequentialOperation"; a
     * subclass instance would log its own class name.
     */
    public <T> SCRATCHSequentialOperation<T> createAuthenticationSequentialOperation(Class<T> valueClass, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        return new SCRATCHSequentialOperationWithLog<T>(AuthenticationSequentialOperationsFactory.this.getClass().getSimpleName() + ".createAuthenticationSequentialOperation", valueClass, operationQueue, dispatchQueue);
    }

    public SCRATCHContinuation<Void, AuthnzSalt> createAuthnzSaltOperation(final AuthnzV3V4Connector authnzV3V4Connector) {
        return new SCRATCHContinuation<Void, AuthnzSalt>() {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<AuthnzSalt> dispatcher) {
                // The Void input result is ignored. The salt request is always started, and its
                // success or error is forwarded to the dispatcher.
                startOperationAndDispatchResult(authnzV3V4Connector.getSalt(), dispatcher);
            }
        };
    }

    public SCRATCHContinuation<AuthnzSalt, AuthnzSession> createSessionOperationWithAuthnzSalt(final AuthnzLocation location,
                                                                                               final AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                                               final String subscriberId,
                                                                                               final FonseV3AuthenticationSession session,
                                                                                               final AuthnzCredentials credentials,
                                                                                               final String credentialsToken,
                                                                                               final AuthnzV3V4Connector authnzV3V4Connector,
                                                                                               final KompatInstant serverTime) {
        return new SCRATCHContinuation<AuthnzSalt, AuthnzSession>() {
            @Override
            public void then(SCRATCHOperationResult<AuthnzSalt> result, ResultDispatcher<AuthnzSession> dispatcher) {
                // The salt is read straight from the success value, so this step presumes the salt
                // step before it succeeded.
                String saltToken = result.getSuccessValue().getSalt();

                String subscriberHashToken = null;
                // The subscriber hash is made only for a non-null, non-empty subscriber id;
                // otherwise null is passed on. The input is salt, id and shared secret joined in
                // that order: salt "s1", id "123" and secret "k" hash "s1123k", and any other
                // order gives a different hash.
                if (!StringUtils.isNullOrEmpty(subscriberId)) {
                    subscriberHashToken = cryptoFactory.sha256(saltToken + subscriberId + subscriberIdSharedSecret.getSecret());
                }

                String csToken = null;
                // When the flag is false the csToken stays null; when true it hashes salt,
                // username and authnzPart joined in that order.
                if (authnzUseCsToken.getValue()) {
                    csToken = cryptoFactory.sha256(saltToken + credentials.getUsername() + authnzPart);
                }

                // Either token may be null here. Both go, with the other captured arguments, to
                // the create-or-update session operation, and that operation's outcome is
                // forwarded to this step's dispatcher.
                startOperationAndDispatchResult(authnzCreateUpdateSessionOperationFactory.createAuthnzCreateUpdateSessionOperation(subscriberId, subscriberHashToken, csToken, location, networkInfo, session, credentials, credentialsToken, authnzV3V4Connector, serverTime), dispatcher);
            }
        };
    }

    public SCRATCHContinuation<AuthnzSession, AuthnzSession> createAuthnzSessionResultWithAuthnzOperation() {
        return new SCRATCHContinuation<AuthnzSession, AuthnzSession>() {
            @Override
            public void then(SCRATCHOperationResult<AuthnzSession> result, SCRATCHContinuation.ResultDispatcher<AuthnzSession> dispatcher) {
                // A success is re-dispatched unchanged. On failure, the error list is reduced by
                // FonseErrors.extractError to the single error that dispatchError takes.
                if (result.isSuccess()) {
                    dispatcher.dispatchSuccess(result.getSuccessValue());
                } else {
                    dispatcher.dispatchError(FonseErrors.extractError(result.getErrors()));
                }
            }
        };
    }
}
