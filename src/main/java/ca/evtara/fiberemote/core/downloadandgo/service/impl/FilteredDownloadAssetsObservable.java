/*
 * Turns a stream of download-asset collections into a stream of state data holding only the assets
 * whose current download status is in a given set. It starts by emitting pending. When connected,
 * it subscribes to the source stream and skips repeated equal values. Pending and error states
 * from the source are forwarded; an error carries the last published data. A success either passes
 * the collection through unchanged or subscribes to every asset's status, rebuilding the filtered
 * list each time any status changes.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An observable that returns all of a given list of download assets that correspond to a given set of download statuses.
 */
public class FilteredDownloadAssetsObservable<T extends DownloadAsset> extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<Collection<T>>>
{
    /**
     * Source of asset collections; connected in doConnect, and only changed values reach
     * DownloadAssetsCallback.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<T>>>    downloadAssetsToFilter;
    /**
     * Statuses to keep; a set equal to DownloadStatus.allStatuses() skips the per-asset status
     * subscriptions entirely.
     */
    private final Set<DownloadAsset.DownloadStatus>                     filter;

    FilteredDownloadAssetsObservable(SCRATCHExecutionQueue executionQueue,
                                     SCRATCHDispatchQueue dispatchQueue,
                                     SCRATCHObservable<SCRATCHStateData<Collection<T>>> downloadAssetsToFilter,
                                     Set<DownloadAsset.DownloadStatus> filter)
    {
        super(executionQueue, dispatchQueue);
        this.downloadAssetsToFilter = downloadAssetsToFilter;
        this.filter = filter;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Pending is the initial value, so subscribers see a state before the source produces
        // anything.
        notifyEvent(SCRATCHStateData.<Collection<T>>createPending());
    }

    @Override
    protected void doConnect(SCRATCHSubscriptionManager subscriptionManager)
    {
        // distinctUntilChanged stops an equal repeated value from building a second status
        // combination for the same collection.
        downloadAssetsToFilter.distinctUntilChanged()
                .subscribe(new DownloadAssetsCallback<T>(subscriptionManager, this));
    }

    private void filterDownloadAssets(SCRATCHSubscriptionManager subscriptionManager, Collection<T> downloadAssets)
    {
        // Nothing needs filtering here: an empty collection has no statuses to combine, and a full
        // filter keeps every asset. For example, three assets with the all-statuses filter are
        // published as those same three assets.
        if (downloadAssets.isEmpty() || filter.equals(DownloadAsset.DownloadStatus.allStatuses()))
        {
            notifyEventIfChanged(SCRATCHStateData.createSuccess(downloadAssets));
        }
        else
        {
            // Observables are added in the collection's iteration order, and DownloadAssetMapper
            // reads the combined array by that same position.
            SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
            for (DownloadAsset downloadAsset : downloadAssets)
            {
                combineLatestBuilder.addObservable(downloadAsset.status());
            }

            // The combination re-emits whenever one asset's status changes, so the filtered result
            // follows status changes without a new source collection.
            combineLatestBuilder.build()
                    .map(new DownloadAssetMapper<>(downloadAssets, filter))
                    .subscribe(new CombinedDownloadStatusesCallback<>(subscriptionManager, this));
        }
    }

    /**
     * Routes the source's three states. Only the success case builds status subscriptions, and it
     * uses the subscription manager handed to onEvent.
     */
    private static class DownloadAssetsCallback<T extends DownloadAsset> extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHStateData<Collection<T>>, FilteredDownloadAssetsObservable<T>>
    {
        private DownloadAssetsCallback(SCRATCHSubscriptionManager childSubscriptionManager, FilteredDownloadAssetsObservable<T> parent)
        {
            super(childSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager,
                               SCRATCHStateData<Collection<T>> collectionSCRATCHStateData,
                               FilteredDownloadAssetsObservable<T> parent)
        {
            if (collectionSCRATCHStateData.isPending())
            {
                parent.notifyEventIfChanged(SCRATCHStateData.<Collection<T>>createPending());
            }
            else if (collectionSCRATCHStateData.hasErrors())
            {
                // With no earlier result, lastData is null and the error is published without
                // data.
                SCRATCHStateData<Collection<T>> lastResult = parent.getLastResult();
                Collection<T> lastData = lastResult != null ? lastResult.getData() : null;

                parent.notifyEventIfChanged(SCRATCHStateData.createWithErrors(collectionSCRATCHStateData.getErrors(), lastData));
            }
            else if (collectionSCRATCHStateData.isSuccess())
            {
                parent.filterDownloadAssets(subscriptionManager, collectionSCRATCHStateData.getData());
            }
        }
    }

    /**
     * Maps the array of latest statuses to the assets whose status is in the filter.
     */
    private static class DownloadAssetMapper<T extends DownloadAsset> implements SCRATCHFunction<Object[], Collection<T>>
    {
        private final Collection<T>                     downloadAssets;
        private final Set<DownloadAsset.DownloadStatus>  filter;

        private DownloadAssetMapper(Collection<T> downloadAssets,
                                    Set<DownloadAsset.DownloadStatus> filter)
        {
            // The copy fixes the iteration order used in apply, so index i lines up with the
            // status observable added for the same asset.
            this.downloadAssets = new ArrayList<>(downloadAssets);
            this.filter = filter;
        }

        @Override
        public Collection<T> apply(Object[] combinedDownloadStatuses)
        {
            List<T> filteredAssets = new ArrayList<>();
            // Example: assets [A, B, C] with statuses [DOWNLOADING, IN_QUEUE, DOWNLOADING] and
            // filter {DOWNLOADING} give [A, C].
            int i = 0;
            for (T downloadAsset : downloadAssets)
            {
                final DownloadAsset.DownloadStatus status = (DownloadAsset.DownloadStatus) combinedDownloadStatuses[i];

                if (filter.contains(status))
                {
                    filteredAssets.add(downloadAsset);
                }
                i++;
            }

            // The published list is read-only, so subscribers cannot change it.
            return Collections.unmodifiableList(filteredAssets);
        }
    }

    /**
     * Wraps each filtered list as success state data on the parent observable.
     */
    private static class CombinedDownloadStatusesCallback<T extends DownloadAsset> extends SCRATCHObservableCallbackWithWeakParent<Collection<T>, FilteredDownloadAssetsObservable<T>>
    {
        private CombinedDownloadStatusesCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                 FilteredDownloadAssetsObservable<T> parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(Collection<T> collection, FilteredDownloadAssetsObservable<T> parent)
        {
            // notifyEventIfChanged suppresses a filtered list equal to the last one, for example
            // when a status changes between two statuses the filter treats alike.
            parent.notifyEventIfChanged(SCRATCHStateData.createSuccess(collection));
        }
    }
}
