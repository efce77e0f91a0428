/*
 * Contract for building an EPG marker stream from a recording-key stream and a download-status
 * stream.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public interface EpgScheduleItemRecordingMarkerFactory extends Serializable
{
    /**
     * Both inputs are streams, so the returned markers follow later changes of either one.
     */
    public SCRATCHObservable<Marker> create(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> key,
                                            SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadStatusObservable);

}
