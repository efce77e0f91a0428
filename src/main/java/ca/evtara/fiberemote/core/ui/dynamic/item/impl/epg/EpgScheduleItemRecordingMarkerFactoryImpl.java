/*
 * Fulfils the marker factory contract by keeping the PVR service, date provider and
 * expiring-recording strategy and passing them, with both input streams, to
 * EpgScheduleItemRecordingMarkerObservable.from.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class EpgScheduleItemRecordingMarkerFactoryImpl implements EpgScheduleItemRecordingMarkerFactory
{
    /**
     * Collaborators are stored as given and shared by every marker stream built through this
     * factory, so they must suit all of them.
     */
    private final PvrService pvrService;
    private final SCRATCHDateProvider dateProvider;
    private final ExpiringRecordingStrategy expiringRecordingStrategy;

    public EpgScheduleItemRecordingMarkerFactoryImpl(PvrService pvrService, SCRATCHDateProvider dateProvider, ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.expiringRecordingStrategy = expiringRecordingStrategy;
    }

    @Override
    public SCRATCHObservable<Marker> create(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> recordingMarkerKeyObservable,
                                            SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadStatusObservable)
    {
        // Each call builds a new marker stream; apart from the three collaborators, nothing is
        // shared between calls.
        return EpgScheduleItemRecordingMarkerObservable.from(recordingMarkerKeyObservable, downloadStatusObservable, pvrService, dateProvider, expiringRecordingStrategy);
    }
}
