/*
 * Holds nothing itself; doReadResolve returns the NavigationService of whichever environment is
 * current at call time.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's NavigationService.
 */
class BaseEnvironmentSerializableStandIns$NavigationServiceSSI extends SerializableStandIn<NavigationService>
{

    @Override
    protected NavigationService doReadResolve()
    {
        // Requires a non-null currentEnvironment when called.
        return EnvironmentFactory.currentEnvironment.provideNavigationService();
    }

}
