/*
 * Turns a stream of download states into the marker for an EPG cell: a successful DOWNLOADED or
 * EXPIRED status gives a download marker, and anything else gives NONE. Nothing happens until
 * connect. It feeds the single status stream through a combine-latest builder and subscribes a
 * callback that holds this observable as its parent. Each combined event is unpacked back into the
 * status and handed to updateCellMarker, which emits through notifyEventIfChanged.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class EpgScheduleItemCellMarkerObservable extends SCRATCHColdObservable<Marker>
{
    /**
     * Source of download states; it is only read in connect, which subscribes to it once each time
     * it runs.
     */
    private final SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadStatus;

    public EpgScheduleItemCellMarkerObservable(SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // The TypedValue handle knows this stream's slot in the combined Object[] event, and it is
        // how the callback gets the status back out.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadStatus>> downloadStatusResult = builder.addObservable(downloadStatus);

        builder.build().subscribe(new CombinedObservableCallback(subscriptionManager, this, downloadStatusResult));
    }

    private void updateCellMarker(SCRATCHStateData<DownloadStatus> downloadStatusResult)
    {
        // DOWNLOADED shows the downloaded marker and EXPIRED the expired download marker;
        // pending, failed or any other status gives NONE.
        if (downloadStatusResult.isSuccess()
                && (downloadStatusResult.getData() == DownloadStatus.DOWNLOADED || downloadStatusResult.getData() == DownloadStatus.EXPIRED))
        {
            // Only DOWNLOADED or EXPIRED reach here, so any status that is not EXPIRED is
            // DOWNLOADED.
            notifyEventIfChanged(downloadStatusResult.getData() == DownloadStatus.EXPIRED ? Marker.DOWNLOAD_EXPIRED : Marker.DOWNLOADED);
        }
        else
        {
            notifyEventIfChanged(Marker.NONE);
        }
    }

    /**
     * Callback that receives each combined event as a raw Object[] and forwards it to the parent
     * observable given at construction.
     */
    private static class CombinedObservableCallback extends SCRATCHObservableCallbackWithWeakParent<Object[], EpgScheduleItemCellMarkerObservable>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadStatus>> downloadStatusResult;

        CombinedObservableCallback(SCRATCHSubscriptionManager parentSubscriptionManager,
                                          EpgScheduleItemCellMarkerObservable parentObservable,
                                          SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadStatus>> downloadStatusResult)
        {
            super(parentSubscriptionManager, parentObservable);
            this.downloadStatusResult = downloadStatusResult;
        }

        @Override
        protected void onEvent(Object[] objects, EpgScheduleItemCellMarkerObservable parent)
        {
            // Reads this stream's value out of the combined array with the same handle made in
            // connect, then lets the parent pick the marker.
            parent.updateCellMarker(downloadStatusResult.getFromArray(objects));
        }
    }
}
