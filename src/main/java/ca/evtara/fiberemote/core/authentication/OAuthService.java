/*
 * Declares an OAuth token service. tokensFrom asynchronously turns a MultiFactorState and an
 * organization into a new MultiFactorState, initialize binds the service to an organization, and
 * closeSession ends the session. The nested None class is a singleton whose methods do nothing,
 * except that token requests fail.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.io.Serializable;

public interface OAuthService extends Serializable {

    SCRATCHPromise<MultiFactorState> tokensFrom(MultiFactorState authToken, AuthnzOrganization source);

    void initialize(AuthnzOrganization currentOrganization);

    void closeSession();

    final class None implements OAuthService {

        private static final OAuthService.None sharedInstance = new OAuthService.None();

        private None() {}

        /**
         * Serialization calls this, so a deserialized None is swapped for sharedInstance and only
         * one instance stays in use.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static OAuthService sharedInstance() {
            return sharedInstance;
        }

        @Override
        public void closeSession() {

        }

        @Override
        public void initialize(AuthnzOrganization currentOrganization) {

        }

        @Override
        public SCRATCHPromise<MultiFactorState> tokensFrom(MultiFactorState authToken, AuthnzOrganization source) {
            // Always rejects with error code -1, so callers must handle the rejected promise.
            return SCRATCHPromise.rejected(new SCRATCHError(-1, "Access Token & Refresh Token are not supported on this platform."));
        }
    }
}
