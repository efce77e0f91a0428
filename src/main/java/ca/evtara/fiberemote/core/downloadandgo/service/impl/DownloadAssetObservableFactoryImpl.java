/*
 * Builds status-filtered download asset observables, each call returning a new filtered observable
 * over one of two sources: the raw assets of all accounts, or a single current-account observable
 * built once in the constructor. The current-account general list merges NPVR and VOD assets and
 * sorts them by queued date, while the type-specific and all-account lists merge or split them
 * into collections without sorting. The downloaded count reuses the current-account list
 * restricted to the downloaded status and maps each success collection to its size.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class DownloadAssetObservableFactoryImpl implements DownloadAssetObservableFactory
{
    /**
     * Passed, together with the download queue, to every FilteredDownloadAssetsObservable this
     * factory creates.
     */
    private final SCRATCHExecutionQueue executionQueue;
    private final SCRATCHDispatchQueue downloadAndGoQueue;
    /**
     * Assets of every account, used directly by the all-accounts methods and as input to the
     * current-account observable.
     */
    private final SCRATCHObservable<SCRATCHStateData<DownloadAssets>> downloadAssets;
    /**
     * Reused by every call of downloadAssetsForCurrentTvAccount, since it keeps only a comparator
     * and no per-call data.
     */
    private final AsSortedDownloadAsset<DownloadAsset> asSortedDownloadAsset;
    /**
     * Built once so the three current-account methods share one account-filtered source and its
     * metadata loading.
     */
    private final SCRATCHObservable<SCRATCHStateData<DownloadAssets>> downloadAssetsForCurrentTvAccount;

    public DownloadAssetObservableFactoryImpl(SCRATCHExecutionQueue executionQueue,
                                              SCRATCHDispatchQueue downloadAndGoQueue,
                                              SCRATCHObservable<SCRATCHStateData<DownloadAssets>> downloadAssets,
                                              SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountObservable,
                                              DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory)
    {
        this.executionQueue = executionQueue;
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadAssets = downloadAssets;

        this.asSortedDownloadAsset = new AsSortedDownloadAsset<DownloadAsset>();
        this.downloadAssetsForCurrentTvAccount = new DownloadAssetsForCurrentTvAccountObservable(executionQueue, downloadAssets,
                activeTvAccountObservable, downloadAssetMetaDataOperationFactory);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsForCurrentTvAccount(
            Set<DownloadAsset.DownloadStatus> statuses)
    {
        // Only this current-account list is sorted; the merged map becomes a collection ordered by
        // queued date through AsSortedDownloadAsset.
        SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsFromCurrentTvAccount = this.downloadAssetsForCurrentTvAccount
                .compose(DownloadAssetsTransformers.asMergedNpvrAndVod())
                .compose(asSortedDownloadAsset);
        // Each call returns a new observable limited to the given statuses.
        return new FilteredDownloadAssetsObservable<DownloadAsset>(executionQueue, downloadAndGoQueue,
                downloadAssetsFromCurrentTvAccount, statuses);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsForCurrentTvAccount(
            Set<DownloadAsset.DownloadStatus> statuses)
    {
        // Recording and VOD lists for the current account go through toCollection and are not
        // sorted, unlike the general list above.
        SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsFromCurrentTvAccount = downloadAssetsForCurrentTvAccount
                .compose(DownloadAssetsTransformers.asOnlyRecordingAssets())
                .compose(DownloadAssetsTransformers.<RecordingAsset> toCollection());
        return new FilteredDownloadAssetsObservable<RecordingAsset>(executionQueue, downloadAndGoQueue,
                recordingAssetsFromCurrentTvAccount, statuses);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsForCurrentTvAccount(
            Set<DownloadAsset.DownloadStatus> statuses)
    {
        SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsFromCurrentTvAccount = downloadAssetsForCurrentTvAccount
                .compose(DownloadAssetsTransformers.asOnlyVodAssets())
                .compose(DownloadAssetsTransformers.<VodAsset> toCollection());
        return new FilteredDownloadAssetsObservable<VodAsset>(executionQueue, downloadAndGoQueue, vodAssetsFromCurrentTvAccount,
                statuses);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsForAllTvAccounts(
            Set<DownloadAsset.DownloadStatus> statuses)
    {
        // Reads the unfiltered source, so assets of other accounts are included; toCollection
        // replaces the sorting step used for the current account.
        SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsFromAllAccounts = downloadAssets
                .compose(DownloadAssetsTransformers.asMergedNpvrAndVod())
                .compose(DownloadAssetsTransformers.toCollection());
        return new FilteredDownloadAssetsObservable<DownloadAsset>(executionQueue, downloadAndGoQueue, downloadAssetsFromAllAccounts,
                statuses);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsForAllTvAccounts(
            Set<DownloadAsset.DownloadStatus> statuses)
    {
        SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssetsForAllTvAccounts = downloadAssets
                .compose(DownloadAssetsTransformers.asOnlyVodAssets())
                .compose(DownloadAssetsTransformers.<VodAsset> toCollection());
        return new FilteredDownloadAssetsObservable<VodAsset>(executionQueue, downloadAndGoQueue, vodAssetsForAllTvAccounts,
                statuses);
    }

    @Override
    public SCRATCHObservable<Integer> downloadedAssetsCountForCurrentTvAccount()
    {
        // The status filter keeps only DOWNLOADED assets and stateDataSuccessValue passes the
        // success collection on to the size mapper; for example five assets of which two are
        // DOWNLOADED give 2.
        return downloadAssetsForCurrentTvAccount(
                TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.DOWNLOADED))
                .compose(Transformers.<Collection<DownloadAsset>>stateDataSuccessValue())
                .map(new SCRATCHFunction<Collection<DownloadAsset>, Integer>()
        {
            @Override
            public Integer apply(Collection<DownloadAsset> input)
            {
                return input.size();
            }
        });
    }

    /**
     * Turns a state holding an asset map into a state holding a list ordered by
     * DownloadAssetQueuedDateComparator.
     */
    private static class AsSortedDownloadAsset<T extends DownloadAsset> implements
            SCRATCHObservableTransformer<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>, SCRATCHStateData<Collection<T>>>
    {
        private final AsOrderedByQueuedDate<T> asOrderedByQueuedDate = new AsOrderedByQueuedDate<T>();

        @Override
        public SCRATCHObservable<SCRATCHStateData<Collection<T>>> apply(
                SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, T>>> input)
        {
            return input.map(asOrderedByQueuedDate);
        }

        /**
         * State data mapper whose applyForSuccess converts the map carried by a success state.
         */
        private static class AsOrderedByQueuedDate<T extends DownloadAsset> extends
                SCRATCHStateDataMapper<Map<DownloadAssetUniqueId, T>, Collection<T>>
        {
            private final DownloadAssetQueuedDateComparator downloadAssetQueuedDateComparator = new DownloadAssetQueuedDateComparator();

            @Override
            protected Collection<T> applyForSuccess(Map<DownloadAssetUniqueId, T> downloadAssetList)
            {
                // Copies the values into a new list so sorting leaves the map untouched; the map
                // must be non-null.
                ArrayList<T> orderedList = new ArrayList<T>(Validate.notNull(downloadAssetList).values());
                Collections.sort(orderedList, downloadAssetQueuedDateComparator);
                // The result is read-only, so subscribers cannot reorder it; for example three
                // assets in any map order come out as a three-element list in comparator order.
                return Collections.unmodifiableCollection(orderedList);
            }
        }
    }
}
