/*
 * Returns from doReadResolve the EpgService of the environment current at call time, keeping no
 * fields of its own.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's EpgService.
 */
class BaseEnvironmentSerializableStandIns$EpgServiceSSI extends SerializableStandIn<EpgService>
{

    @Override
    protected EpgService doReadResolve()
    {
        // Throws NullPointerException if no current environment is set.
        return EnvironmentFactory.currentEnvironment.provideEpgService();
    }

}
