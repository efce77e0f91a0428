/*
 * Contract for multi-factor sign-in per organization: authenticate resolves to a MultiFactorState,
 * and refreshTokens exchanges a refresh token for new tokens, both asynchronously through
 * promises. Because it extends Serializable, every implementation is a Serializable type.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;

public interface MultiFactorService extends Serializable {

    SCRATCHPromise<MultiFactorState> authenticate(SCRATCHSubscriptionManager subscriptionManager,
                                                  MultiFactorAuthenticationParameters params,
                                                  AuthnzOrganization organization);

    SCRATCHPromise<MultiFactorTokens> refreshTokens(String refreshToken, AuthnzOrganization organization);
}
