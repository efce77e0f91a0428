/*
 * Exposes saving and loading of recording downloads as SCRATCHOperation objects. Every call
 * creates a new operation wired to the same operation queue, dispatch queue and recording DTO
 * storage held here. Saving also receives the date provider and preferences. Loading receives the
 * builder factory, which turns stored DTOs into RecordingAsset instances keyed by unique id.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.LoadRecordingAssetsOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.SaveRecordingAssetsOperation;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.List;
import java.util.Map;

public class RecordingAssetListDiskAdapterImpl implements RawDownloadAssetListDiskAdapter<RecordingAsset> {

    /**
     * Storage shared by both the save and load operations, so loads read what saves write through
     * the same object.
     */
    private final DownloadAssetDTOListStorage<RecordingAssetDTOList> recordingAssetDTOListStorage;
    private final SCRATCHDateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final DownloadAssetBuilderFactory downloadAssetBuilderFactory;
    /**
     * Both queues are passed unchanged to every operation this adapter creates.
     */
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;

    public RecordingAssetListDiskAdapterImpl(DownloadAssetDTOListStorage<RecordingAssetDTOList> recordingAssetDTOListStorage, SCRATCHDateProvider dateProvider, ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> sessionConfiguration, DownloadAssetBuilderFactory downloadAssetBuilderFactory, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        this.recordingAssetDTOListStorage = recordingAssetDTOListStorage;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.downloadAssetBuilderFactory = downloadAssetBuilderFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
    }

    /**
     * Builds a new SaveRecordingAssetsOperation around the given list each time. The caller gets
     * the operation object and drives it.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> saveDownloadAssets(List<RecordingAsset> assets) {
        return new SaveRecordingAssetsOperation(operationQueue, dispatchQueue, assets, dateProvider, applicationPreferences, recordingAssetDTOListStorage);
    }

    /**
     * Builds a new LoadRecordingAssetsOperation each time; its result maps each
     * DownloadAssetUniqueId to the asset rebuilt from storage.
     */
    @Override
    public SCRATCHOperation<Map<DownloadAssetUniqueId, RecordingAsset>> loadRawDownloadAssets() {
        return new LoadRecordingAssetsOperation(operationQueue, dispatchQueue, recordingAssetDTOListStorage, downloadAssetBuilderFactory);
    }

}
