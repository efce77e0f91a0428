/*
 * Declares the asynchronous multi-factor authentication call: the parameters are sent to the given
 * host, the caller's subscription manager is passed along, and a promise of the resulting
 * MultiFactorState is returned.
 */
package ca.evtara.fiberemote.core.authentication.multifactor.connector;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorAuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface MultiFactorAuthenticationConnector {

    SCRATCHPromise<MultiFactorState> authenticate(SCRATCHSubscriptionManager subscriptionManager,
                                                  MultiFactorAuthenticationParameters body,
                                                  String hostname);
}
