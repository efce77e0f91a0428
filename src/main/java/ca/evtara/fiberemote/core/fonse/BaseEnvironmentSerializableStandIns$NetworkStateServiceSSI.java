/*
 * Returns from doReadResolve the NetworkStateService of the environment current at that moment,
 * declaring no fields of its own.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's NetworkStateService.
 */
class BaseEnvironmentSerializableStandIns$NetworkStateServiceSSI extends SerializableStandIn<NetworkStateService>
{

    @Override
    protected NetworkStateService doReadResolve()
    {
        // Lookup is per call; a null current environment throws NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideNetworkStateService();
    }

}
