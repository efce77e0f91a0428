/*
 * Keeps no state; doReadResolve gives back the MobileTvPackageOperationFactory of the environment
 * current at the time it is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's MobileTvPackageOperationFactory.
 */
class BaseEnvironmentSerializableStandIns$MobileTvPackageOperationFactorySSI extends SerializableStandIn<MobileTvPackageOperationFactory>
{

    @Override
    protected MobileTvPackageOperationFactory doReadResolve()
    {
        // Re-reads EnvironmentFactory.currentEnvironment on every call, so it must be set
        // beforehand.
        return EnvironmentFactory.currentEnvironment.provideMobileTvPackageOperationFactory();
    }

}
