/*
 * Checks that an expired download yields the expired marker on two paths: the schedule item's cell
 * marker, and the recording marker used for searched items. Each test feeds a single success state
 * holding the expired status and captures the last marker emitted. It then asserts on that marker
 * and cancels the subscriptions.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A schedule item whose download has expired is marked as expired, not as downloaded. */
public class EpgScheduleItemDownloadMarkerTest
{
    @Test
    public void theCellOfAnExpiredDownloadShowsTheExpiredMarker()
    {
        AtomicReference<Marker> shown = new AtomicReference<>();
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        // The source emits once, so the marker is already set when the assertion runs just after
        // subscribing.
        new EpgScheduleItemCellMarkerObservable(SCRATCHObservables.just(SCRATCHStateData.createSuccess(DownloadStatus.EXPIRED)))
                .subscribe(subscriptionManager, shown::set);

        assertEquals(Marker.DOWNLOAD_EXPIRED, shown.get());
        subscriptionManager.cancel();
    }

    @Test
    public void aSearchedScheduleItemWithAnExpiredDownloadShowsTheExpiredMarker()
    {
        AtomicReference<Marker> shown = new AtomicReference<>();
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        // The recording key source never emits, so the marker can come only from the download
        // status; the three trailing arguments are null.
        EpgScheduleItemRecordingMarkerObservable.from(SCRATCHObservables.<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>>never(),
                        SCRATCHObservables.just(SCRATCHStateData.createSuccess(DownloadStatus.EXPIRED)), null, null, null)
                .subscribe(subscriptionManager, shown::set);

        assertEquals(Marker.DOWNLOAD_EXPIRED, shown.get());
        subscriptionManager.cancel();
    }
}
