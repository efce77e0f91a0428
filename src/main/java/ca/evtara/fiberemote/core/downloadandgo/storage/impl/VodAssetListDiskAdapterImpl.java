/*
 * Exposes saving and loading of VOD downloads as SCRATCHOperation objects. Every call creates a
 * new operation wired to the same queues and VOD DTO storage held here. Saving also receives the
 * date provider and preferences. Loading receives the builder factory, which rebuilds VodAsset
 * instances keyed by unique id.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.LoadVodAssetsOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.SaveVodAssetsOperation;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.List;
import java.util.Map;

public class VodAssetListDiskAdapterImpl implements RawDownloadAssetListDiskAdapter<VodAsset> {
    /**
     * Storage shared by the save and load operations, so a load reads the data a save wrote
     * through this same object.
     */
    private final DownloadAssetDTOListStorage<VodAssetDTOList> vodAssetDTOListStorage;
    private final SCRATCHDateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final DownloadAssetBuilderFactory downloadAssetBuilderFactory;
    /**
     * Both queues are passed unchanged to every operation this adapter creates.
     */
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;

    public VodAssetListDiskAdapterImpl(DownloadAssetDTOListStorage<VodAssetDTOList> vodAssetDTOListStorage, SCRATCHDateProvider dateProvider, ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> sessionConfiguration, DownloadAssetBuilderFactory downloadAssetBuilderFactory, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        this.vodAssetDTOListStorage = vodAssetDTOListStorage;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.downloadAssetBuilderFactory = downloadAssetBuilderFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
    }

    /**
     * Builds a new SaveVodAssetsOperation around the given list on every call; the caller drives
     * the returned operation.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> saveDownloadAssets(List<VodAsset> assets) {
        return new SaveVodAssetsOperation(operationQueue, dispatchQueue, assets, dateProvider, applicationPreferences, vodAssetDTOListStorage);
    }

    /**
     * Builds a new LoadVodAssetsOperation on every call; its result maps each
     * DownloadAssetUniqueId to the VOD asset rebuilt from storage.
     */
    @Override
    public SCRATCHOperation<Map<DownloadAssetUniqueId, VodAsset>> loadRawDownloadAssets() {
        return new LoadVodAssetsOperation(operationQueue, dispatchQueue, vodAssetDTOListStorage, downloadAssetBuilderFactory);
    }
}
