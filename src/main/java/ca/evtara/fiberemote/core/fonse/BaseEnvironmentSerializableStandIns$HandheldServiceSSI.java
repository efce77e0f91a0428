/*
 * Declares no fields; doReadResolve yields the HandheldService of whichever environment is current
 * when it is invoked.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.HandheldService;

/**
 * On deserialization, resolves to the current environment's HandheldService.
 */
class BaseEnvironmentSerializableStandIns$HandheldServiceSSI extends SerializableStandIn<HandheldService>
{

    @Override
    protected HandheldService doReadResolve()
    {
        // Each call re-reads currentEnvironment; a null value throws NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideHandheldService();
    }

}
