/*
 * Resolves to the authentication parameters provider that EnvironmentFactory.currentServiceFactory
 * supplies when doReadResolve runs, so the result follows whichever factory is current then.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

class CompanionEnvironmentSerializableStandIns$AuthenticationParametersProviderSSI extends SerializableStandIn<AuthenticationParametersProvider>
{

    @Override
    protected AuthenticationParametersProvider doReadResolve()
    {
        return EnvironmentFactory.currentServiceFactory.provideAuthenticationParametersProvider();
    }

}
