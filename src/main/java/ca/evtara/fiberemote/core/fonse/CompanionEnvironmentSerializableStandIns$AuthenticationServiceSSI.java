/*
 * Resolves to EnvironmentFactory.currentEnvironment's authentication service, cast to
 * FonseAuthenticationService; createAuthenticationService passes an instance of this class to that
 * service.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.FonseAuthenticationService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

class CompanionEnvironmentSerializableStandIns$AuthenticationServiceSSI extends SerializableStandIn<FonseAuthenticationService>
{

    @Override
    protected FonseAuthenticationService doReadResolve()
    {
        return (FonseAuthenticationService) EnvironmentFactory.currentEnvironment.provideAuthenticationService();
    }

}
