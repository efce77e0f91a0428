/*
 * Builds one versioned, timestamped list of VOD download records and hands it to a storage object
 * to save. The superclass constructor takes the queues, assets, date provider and preferences.
 * This subclass supplies the save step: it filters the inherited downloadAssets down to VodAsset
 * entries and flattens each one with createVodAssetDTO. It then stamps the list with
 * dateProvider.now() and a storage version read from application preferences, and returns the
 * storage's save operation as the result.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOListImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorUtils;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaveVodAssetsOperation extends SaveDownloadAssetsOperation<VodAsset>
{
    /**
     * Storage that persists the assembled list; its save operation is returned unchanged as this
     * class's save step.
     */
    private final DownloadAssetDTOListStorage<VodAssetDTOList> vodAssetDTOListStorage;

    /**
     * Only the storage is kept here; everything else passes straight to the superclass, whose
     * inherited fields the save step reads.
     */
    public SaveVodAssetsOperation(SCRATCHOperationQueue networkQueue,
                                  SCRATCHDispatchQueue dispatchQueue,
                                  Collection<VodAsset> vodAssets,
                                  SCRATCHDateProvider dateProvider,
                                  ApplicationPreferences preferencesModule,
                                  DownloadAssetDTOListStorage<VodAssetDTOList> vodAssetDTOListStorage)
    {
        super(networkQueue, dispatchQueue, vodAssets, dateProvider, preferencesModule);
        this.vodAssetDTOListStorage = vodAssetDTOListStorage;
    }

    @Override
    protected SCRATCHOperation<SCRATCHNoContent> createSaveDownloadAssetsOperation()
    {
        List<VodAssetDTO> vodAssetDTOList = new ArrayList<>();
        // Entries that are not VodAsset are skipped without error, so the saved list can be
        // shorter than the input. An empty input still produces a save of an empty list, with a
        // fresh timestamp and version.
        for (DownloadAsset downloadAsset : downloadAssets)
        {
            if (downloadAsset instanceof VodAsset)
            {
                VodAssetDTO vodAssetDTO = createVodAssetDTO((VodAsset) downloadAsset);
                vodAssetDTOList.add(vodAssetDTO);
            }
        }
        // lastUpdate is the moment this list is built, not when any asset changed. The version is
        // whatever integer the preferences hold under the VOD disk storage key at this call.
        VodAssetDTOList vodAssetDTOs = new VodAssetDTOListImpl.Builder()
            .vodAssetDTOs(vodAssetDTOList)
            .lastUpdate(dateProvider.now())
            .version(applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_VOD_DISK_STORAGE_VERSION)).build();
        // The storage's operation is returned directly, so its outcome, success or failure, is
        // this step's outcome.
        return vodAssetDTOListStorage.save(vodAssetDTOs);
    }

    /**
     * Snapshots one asset into a DTO. The status is captured as the observable's current inner
     * value, or null, rather than kept live. Download errors are converted into a plain list
     * through the shared utility, and the persisted asset is carried over as the asset returns it.
     */
    private VodAssetDTO createVodAssetDTO(VodAsset vodAsset)
    {
        return VodAssetDTOImpl.builder()
                .downloadStatus(SCRATCHObservableUtil.captureInnerValueOrNull(vodAsset.status()))
                .downloadStartTime(vodAsset.downloadStartTime())
                .queuedDate(vodAsset.queuedDate())
                .tvAccountId(vodAsset.initiatedDownloadTvAccountId())
                .errors(SCRATCHModelOperationErrorUtils.createListFromSCRATCHOperationErrors(vodAsset.downloadErrors()))
                .persistedVodAsset(vodAsset.getPersistedVodAsset())
                .build();
    }
}
