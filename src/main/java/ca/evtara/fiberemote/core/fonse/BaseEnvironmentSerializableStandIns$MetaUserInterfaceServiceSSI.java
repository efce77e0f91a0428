/*
 * With no fields of its own, returns the MetaUserInterfaceService of the environment that is
 * current when doReadResolve runs.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's MetaUserInterfaceService.
 */
class BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI extends SerializableStandIn<MetaUserInterfaceService>
{

    @Override
    protected MetaUserInterfaceService doReadResolve()
    {
        // A null currentEnvironment here raises NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService();
    }

}
