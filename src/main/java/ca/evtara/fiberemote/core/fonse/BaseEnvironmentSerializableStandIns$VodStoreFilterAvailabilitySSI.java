/*
 * Keeps no fields and returns the VodStoreFilterAvailability provided by the environment current
 * when doReadResolve is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;

/**
 * On deserialization, resolves to the current environment's VodStoreFilterAvailability.
 */
class BaseEnvironmentSerializableStandIns$VodStoreFilterAvailabilitySSI extends SerializableStandIn<VodStoreFilterAvailability>
{

    @Override
    protected VodStoreFilterAvailability doReadResolve()
    {
        // Looked up on each call; EnvironmentFactory.currentEnvironment must be non-null by then.
        return EnvironmentFactory.currentEnvironment.provideVodStoreFilterAvailability();
    }

}
