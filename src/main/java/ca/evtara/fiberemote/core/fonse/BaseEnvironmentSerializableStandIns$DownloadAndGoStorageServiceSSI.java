/*
 * Keeps no fields; doReadResolve answers with the DownloadAndGoStorageService from the environment
 * current at that moment, not one saved with the data.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's DownloadAndGoStorageService.
 */
class BaseEnvironmentSerializableStandIns$DownloadAndGoStorageServiceSSI extends SerializableStandIn<DownloadAndGoStorageService>
{

    @Override
    protected DownloadAndGoStorageService doReadResolve()
    {
        // Lookup happens at call time; a null current environment ends in NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideDownloadAndGoStorageService();
    }

}
