/*
 * Loads stored recording assets by building one asset observable per recording DTO and combining
 * them into one list observable. The generic parent loads the recording DTO list, calls
 * convertDTOToDownloadAssets, and keys the first combined list it receives by asset id. Building
 * each asset is left to the shared DownloadAssetBuilderFactory.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;

public class LoadRecordingAssetsOperation extends LoadDownloadAssetsOperation<RecordingAssetDTOList, RecordingAsset>
{
    public LoadRecordingAssetsOperation(SCRATCHOperationQueue scratchOperationQueue, SCRATCHDispatchQueue scratchDispatchQueue, DownloadAssetDTOListStorage<RecordingAssetDTOList> recordingAssetDTOListStorage, DownloadAssetBuilderFactory downloadAssetBuilderFactory)
    {
        super(scratchOperationQueue, scratchDispatchQueue, recordingAssetDTOListStorage, downloadAssetBuilderFactory);
    }

    @Override
    protected SCRATCHObservable<List<RecordingAsset>> convertDTOToDownloadAssets(RecordingAssetDTOList recordingAssetDTOList)
    {
        // Holds one builder observable per DTO, in the DTO list's order.
        List<SCRATCHObservable<RecordingAsset>> downloadAssetsObservables = new ArrayList<SCRATCHObservable<RecordingAsset>>();

        for (RecordingAssetDTO downloadAssetDTO : recordingAssetDTOList.recordingAssetDTOs())
        {
            downloadAssetsObservables.add(downloadAssetBuilderFactory.buildDownloadAsset(downloadAssetDTO));

        }
        // The combined observable emits a list of the latest value from each builder, in the same
        // order; the parent uses only its first emission.
        return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(downloadAssetsObservables);
    }
}
