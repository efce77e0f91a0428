/*
 * Declares no fields and returns the MultiFactorService provided by the environment current when
 * doReadResolve is invoked.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's MultiFactorService.
 */
class BaseEnvironmentSerializableStandIns$MultiFactorServiceSSI extends SerializableStandIn<MultiFactorService>
{

    @Override
    protected MultiFactorService doReadResolve()
    {
        // Throws NullPointerException when no current environment has been set.
        return EnvironmentFactory.currentEnvironment.provideMultiFactorService();
    }

}
