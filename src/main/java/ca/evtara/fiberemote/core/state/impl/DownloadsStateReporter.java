/*
 * Reports how many downloaded recording assets have a loaded checkout, as an analytics parameter.
 * Attaching resets the count to zero and subscribes to the downloaded-assets observable. Each
 * collection it emits starts one checkout load operation per asset. The finish events of those
 * operations are combined, and when the combined list arrives its size becomes the new count.
 * addParameters only reads the latest count, so it reports zero until the first combined list
 * arrives after an attach.
 */
package ca.evtara.fiberemote.core.state.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.state.StateReporter;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineOperationResults;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadsStateReporter extends SCRATCHAttachableMultipleTimes implements StateReporter
{
    /**
     * Latest size of the combined checkout results. Written from observable callbacks and read by
     * addParameters; reset to zero on each attach.
     */
    private final AtomicInteger totalDownloadCount = new AtomicInteger();
    private final SCRATCHObservable<Collection<RecordingAsset>> downloadedAssets;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

    public DownloadsStateReporter(SCRATCHObservable<Collection<RecordingAsset>> downloadedAssets, DownloadAssetCheckOutStorage downloadAssetCheckOutStorage)
    {
        this.downloadedAssets = downloadedAssets;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
    }

    @Override
    public void addParameters(AnalyticsEventParameters analyticsEventParameters)
    {
        // Reports the count as an int; this is 0 when no combined result has arrived since the
        // last attach.
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT,
                totalDownloadCount.intValue());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Reset before subscribing so that a re-attach does not keep reporting the count from an
        // earlier attachment while new checkouts load.
        totalDownloadCount.set(0);
        // The subscription is registered on the attach's subscription manager. The callback holds
        // the reporter only through a weak parent reference.
        downloadedAssets.subscribe(new DownloadsCallback(subscriptionManager, this, downloadAssetCheckOutStorage));
    }

    /**
     * Turns each emitted asset collection into checkout load operations and records how many
     * results come back once they have all finished.
     */
    private static class DownloadsCallback extends
            SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Collection<RecordingAsset>, DownloadsStateReporter>
    {
        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

        DownloadsCallback(SCRATCHSubscriptionManager subscriptionManager,
                DownloadsStateReporter parent, DownloadAssetCheckOutStorage downloadAssetCheckOutStorage)
        {
            super(subscriptionManager, parent);
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager,
                Collection<RecordingAsset> recordingAssetCollection, final DownloadsStateReporter parent)
        {
            List<SCRATCHObservable<SCRATCHOperationResult<RecordingAssetCheckOut>>> recordingAssetCheckoutObservables =
                    new ArrayList<SCRATCHObservable<SCRATCHOperationResult<RecordingAssetCheckOut>>>();

            for (RecordingAsset recordingAsset : recordingAssetCollection)
            {
                SCRATCHOperation<RecordingAssetCheckOut> recordingCheckoutOperation = downloadAssetCheckOutStorage
                        .loadRecordingAssetCheckOut(recordingAsset);

                // Registering the operation with the manager handed to onEvent ties its lifetime
                // to that manager rather than to the reporter.
                subscriptionManager.add(recordingCheckoutOperation);
                // Finish observables are gathered in the same order as the asset collection, one
                // per asset.
                recordingAssetCheckoutObservables.add(recordingCheckoutOperation.didFinishEvent());
                recordingCheckoutOperation.start();
            }

            // Combines the per-asset finish events into one list of results. For example, three
            // assets give three operations and a single list of three results.
            SCRATCHObservable<List<SCRATCHOperationResult<RecordingAssetCheckOut>>> combinedAssetCheckOuts =
                    new SCRATCHObservableCombineOperationResults<RecordingAssetCheckOut>(
                            recordingAssetCheckoutObservables);

            SCRATCHObservableCallbackWithWeakParent<List<SCRATCHOperationResult<RecordingAssetCheckOut>>, DownloadsStateReporter> DownloadedItemsCount = new SCRATCHObservableCallbackWithWeakParent<List<SCRATCHOperationResult<RecordingAssetCheckOut>>, DownloadsStateReporter>(
                    subscriptionManager, parent)
            {
                @Override
                protected void onEvent(List<SCRATCHOperationResult<RecordingAssetCheckOut>> event, DownloadsStateReporter parent)
                {
                    // Counts every result in the combined list, without checking whether each
                    // result succeeded. With three assets the count becomes 3.
                    parent.totalDownloadCount.set(event.size());
                }
            };
            combinedAssetCheckOuts.subscribe(DownloadedItemsCount);
        }
    }
}
