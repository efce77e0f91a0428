/*
 * Contract for fetching Merlin storage info for a TV account as a SCRATCHOperation.
 */
package ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource;

import ca.evtara.fiberemote.core.pvr.storage.v5merlin.models.StorageInfoV5Merlin;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface V5MerlinStorageConnector
{
    SCRATCHOperation<StorageInfoV5Merlin> fetchStorageInfo(final String tvAccount);
}
