package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;

/**
 * A {@link ca.evtara.fiberemote.core.authentication.CredentialsValidator} verifies that the provided credentials are valid.
 */
public interface CredentialsValidator extends Serializable {
    /**
     * Returns no result; the caller's subscription manager is passed in for whatever the
     * validation subscribes to.
     */
    void validateCredentials(AuthnzCredentials credentials, SCRATCHSubscriptionManager subscriptionManager);

}
