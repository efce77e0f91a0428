/*
 * Declares the token refresh call: the parameters are posted to the given server issuer, and a
 * promise of the returned access and refresh tokens comes back.
 */
package ca.evtara.fiberemote.core.authentication.multifactor.connector;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokenParameters;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokens;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface MultiFactorTokenConnector {
    SCRATCHPromise<MultiFactorTokens> refreshTokens(MultiFactorTokenParameters body,
                                                    String serverIssuer);

}
