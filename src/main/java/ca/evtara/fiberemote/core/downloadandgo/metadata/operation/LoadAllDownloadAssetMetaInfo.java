/*
 * Loads the stored meta info for a set of download assets and completes with a map from each
 * asset's unique id to its meta info. start() launches one storage load per asset and pairs each
 * asset with that load's finish event. The pairs are combined, and the consumer builds the map
 * when the combined list is emitted. Failed loads are left out of the map, so the result can hold
 * fewer entries than there are assets.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadAllDownloadAssetMetaInfo<T extends DownloadAsset> extends SCRATCHShallowOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>>
{
    private final Collection<T> downloadAssets;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;

    public LoadAllDownloadAssetMetaInfo(Collection<T> downloadAssets, DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage)
    {
        this.downloadAssets = downloadAssets;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
    }

    @Override
    public void start()
    {
        super.start();

        // Each entry pairs a constant observable of the asset with its load's finish event, so
        // every asset stays attached to its own result once the lists are combined.
        List<SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<T, SCRATCHOperationResult<DownloadAssetMetaInfo>>>> operations = new ArrayList<>();
        for (T downloadAsset : downloadAssets)
        {
            SCRATCHOperation<DownloadAssetMetaInfo> operation = downloadAssetMetaInfoStorage.load(downloadAsset);
            SCRATCHObservableCombinePair<T, SCRATCHOperationResult<DownloadAssetMetaInfo>>
                    eventSCRATCHObservableCombinePair = new SCRATCHObservableCombinePair<>(SCRATCHObservables.just(downloadAsset), operation.didFinishEvent());
            operations.add(eventSCRATCHObservableCombinePair);
            // Every load is registered with this operation's subscription manager before it
            // starts, so all of them share its lifetime.
            subscriptionManager.add(operation);
            operation.start();
        }

        new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(operations).subscribe(subscriptionManager, this, new LoadAllDownloadAssetMetaInfoConsumer<T>());
    }

    private static class LoadAllDownloadAssetMetaInfoConsumer<T extends DownloadAsset> implements SCRATCHConsumer2<List<SCRATCHObservableCombinePair.PairValue<T, SCRATCHOperationResult<DownloadAssetMetaInfo>>>, LoadAllDownloadAssetMetaInfo<T>>
    {
        @Override
        public void accept(List<SCRATCHObservableCombinePair.PairValue<T, SCRATCHOperationResult<DownloadAssetMetaInfo>>> eventSCRATCHObservableCombinePairs, LoadAllDownloadAssetMetaInfo<T> strongParent)
        {
            // Keyed by unique id, so if two assets share an id, the pair later in the list
            // overwrites the earlier one. Example: with three assets where the second load fails,
            // the map holds two entries.
            Map<DownloadAssetUniqueId, DownloadAssetMetaInfo> metaInfoMap = new HashMap<>();
            for (SCRATCHObservableCombinePair.PairValue<T, SCRATCHOperationResult<DownloadAssetMetaInfo>> eventSCRATCHObservableCombinePair : eventSCRATCHObservableCombinePairs)
            {
                SCRATCHOperationResult<DownloadAssetMetaInfo> second = eventSCRATCHObservableCombinePair.second();
                if (second.isSuccess())
                {
                    metaInfoMap.put(eventSCRATCHObservableCombinePair.first().downloadAssetUniqueId(), second.getSuccessValue());
                }
            }
            // Always dispatched as success: failed loads only shrink the map.
            strongParent.dispatchSuccess(metaInfoMap);
        }
    }
}
