/*
 * Fetches, with no fields of its own, the DownloadAssetCheckOutStorage of the environment current
 * when doReadResolve executes.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's DownloadAssetCheckOutStorage.
 */
class BaseEnvironmentSerializableStandIns$DownloadAssetCheckOutStorageSSI extends SerializableStandIn<DownloadAssetCheckOutStorage>
{

    @Override
    protected DownloadAssetCheckOutStorage doReadResolve()
    {
        // No caching: each call asks the current environment again, and a null environment throws
        // NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideDownloadAssetCheckOutStorage();
    }

}
