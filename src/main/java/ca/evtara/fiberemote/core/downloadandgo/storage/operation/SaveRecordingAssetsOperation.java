/*
 * Saves the complete set of recording download assets as one RecordingAssetDTOList through the
 * injected DTO list storage. The base operation calls createSaveDownloadAssetsOperation. That
 * method maps each recording asset to a DTO, stamps the list with the current time and a storage
 * version read from preferences, and returns the storage's save operation. The base operation then
 * starts it and forwards its result.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOListImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorUtils;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaveRecordingAssetsOperation extends SaveDownloadAssetsOperation<RecordingAsset>
{
    /**
     * This is the storage that receives the whole list. Each save writes every DTO together, not
     * one asset at a time.
     */
    private final DownloadAssetDTOListStorage<RecordingAssetDTOList> recordingAssetDTOListStorage;

    public SaveRecordingAssetsOperation(SCRATCHOperationQueue operationQueue,
                                        SCRATCHDispatchQueue callbackQueue,
                                        Collection<RecordingAsset> downloadAssets,
                                        SCRATCHDateProvider dateProvider,
                                        ApplicationPreferences applicationPreferences,
                                        DownloadAssetDTOListStorage<RecordingAssetDTOList> recordingAssetDTOListStorage)
    {
        super(operationQueue, callbackQueue, downloadAssets, dateProvider, applicationPreferences);
        this.recordingAssetDTOListStorage = recordingAssetDTOListStorage;
    }

    @Override
    protected SCRATCHOperation<SCRATCHNoContent> createSaveDownloadAssetsOperation()
    {
        List<RecordingAssetDTO> recordingAssetDTOs = new ArrayList<RecordingAssetDTO>();
        // The loop variable is typed DownloadAsset, so each element passes through the instanceof
        // check. A null element fails instanceof and is left out. For example, three elements of
        // which one is null give two DTOs.
        for (DownloadAsset downloadAsset : downloadAssets)
        {
            if (downloadAsset instanceof RecordingAsset)
            {
                recordingAssetDTOs.add(createRecordingAssetDTO((RecordingAsset) downloadAsset));
            }
        }
        // The DTOs keep the iteration order of downloadAssets. lastUpdate is the time this list is
        // built.
        RecordingAssetDTOListImpl recordingAssetDTOList = new RecordingAssetDTOListImpl.Builder()
                .recordingAssetDTOs(recordingAssetDTOs)
                .lastUpdate(dateProvider.now())
                .version(applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_RECORDINGS_DISK_STORAGE_VERSION))
                .build();
        // The save operation is returned without being started.
        // SaveDownloadAssetsOperation.internalRun subscribes to it and then starts it.
        return recordingAssetDTOListStorage.save(recordingAssetDTOList);
    }

    /**
     * Most fields are copied one to one from the asset's getters. The download status and the
     * errors are converted into stored values first.
     */
    private RecordingAssetDTO createRecordingAssetDTO(RecordingAsset recordingAsset)
    {
        return new RecordingAssetDTOImpl.Builder()
                .recordingId(recordingAsset.getRecordingId())
                .programId(recordingAsset.getProgramId())
                .channelId(recordingAsset.getChannelId())
                .npvrAvailabilityStartTime(recordingAsset.getNpvrAvailabilityStartTime())
                .npvrAvailabilityEndTime(recordingAsset.getNpvrAvailabilityEndTime())
                .npvrToken(recordingAsset.getNpvrToken())
                .recordingDurationInMinutes(recordingAsset.getRecordingDurationInMinutes())
                .downloadStatus(SCRATCHObservableUtil.captureInnerValueOrNull(recordingAsset.status()))
                .downloadStartTime(recordingAsset.downloadStartTime())
                .queuedDate(recordingAsset.queuedDate())
                .startDate(recordingAsset.getStartDate())
                .tvAccountId(recordingAsset.initiatedDownloadTvAccountId())
                .providerId(recordingAsset.getProviderId())
                .subProviderId(recordingAsset.getSubProviderId())
                .serviceAccessId(recordingAsset.getServiceAccessId())
                .channelAssetId(recordingAsset.getAssetId())
                .errors(SCRATCHModelOperationErrorUtils.createListFromSCRATCHOperationErrors(recordingAsset.downloadErrors()))
                .build();
    }
}
