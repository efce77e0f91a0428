/*
 * Carries no fields of its own and supplies the ChannelFiltersService held by the environment that
 * is current when doReadResolve runs.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's ChannelFiltersService.
 */
class BaseEnvironmentSerializableStandIns$ChannelFiltersServiceSSI extends SerializableStandIn<ChannelFiltersService>
{

    @Override
    protected ChannelFiltersService doReadResolve()
    {
        // Read at call time, so a null currentEnvironment throws NullPointerException here.
        return EnvironmentFactory.currentEnvironment.provideChannelFiltersService();
    }

}
