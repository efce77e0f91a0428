/*
 * Stores nothing itself; doReadResolve returns the DownloadOperationService supplied by the
 * environment current at the time of the call.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's DownloadOperationService.
 */
class BaseEnvironmentSerializableStandIns$DownloadOperationServiceSSI extends SerializableStandIn<DownloadOperationService>
{

    @Override
    protected DownloadOperationService doReadResolve()
    {
        // Depends on EnvironmentFactory.currentEnvironment being non-null when this runs.
        return EnvironmentFactory.currentEnvironment.provideDownloadOperationService();
    }

}
