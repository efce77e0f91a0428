/*
 * Builds the marker for an airing from its download status and its PVR recording state. Each
 * recording key is switch-mapped to a PVR recording-state query whose states map to a marker. The
 * download-status stream is switch-mapped on top: it returns a fixed download marker for a
 * successful DOWNLOADED or EXPIRED status, and the recording-marker stream otherwise. Inside the
 * recording mapping, a will-not-be-recorded warning comes first, then the state set of a scheduled
 * or locally recording item, then expiring soon, and otherwise NONE.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Set;

public class EpgScheduleItemRecordingMarkerObservable
{
    public static SCRATCHObservable<Marker> from(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> recordingMarkerKeyResult,
                                                 SCRATCHObservable<SCRATCHStateData<DownloadStatus>> downloadStatusResult,
                                                 final PvrService pvrService,
                                                 final SCRATCHDateProvider dateProvider,
                                                 final ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        // The recording stream is built once and reused for every non-download status, so a change
        // of status does not rebuild the key mapping.
        final SCRATCHObservable<Marker> recordingMarkerObservable = recordingMarkerKeyResult.switchMap(asRecordingMarker(pvrService, dateProvider, expiringRecordingStrategy));
        // A downloaded asset takes precedence over any recording marker
        return downloadStatusResult.switchMap(asDownloadOrRecordingMarker(recordingMarkerObservable));
    }

    private static SCRATCHFunction<SCRATCHStateData<DownloadStatus>, SCRATCHObservable<Marker>> asDownloadOrRecordingMarker(final SCRATCHObservable<Marker> recordingMarkerObservable)
    {
        return new SCRATCHFunction<SCRATCHStateData<DownloadStatus>, SCRATCHObservable<Marker>>()
        {

            @Override
            public SCRATCHObservable<Marker> apply(SCRATCHStateData<DownloadStatus> input)
            {
                // A pending or failed download status gives NONE outright, hiding any recording
                // marker until the status succeeds.
                if (!input.isSuccess())
                {
                    return SCRATCHObservables.just(Marker.NONE);
                }

                DownloadStatus downloadStatus = input.getData();
                if (downloadStatus == DownloadStatus.DOWNLOADED || downloadStatus == DownloadStatus.EXPIRED)
                {
                    return SCRATCHObservables.just(downloadStatus == DownloadStatus.EXPIRED ? Marker.DOWNLOAD_EXPIRED : Marker.DOWNLOADED);
                }
                else
                {
                    // Any other successful status falls back to the shared recording-marker
                    // stream.
                    return recordingMarkerObservable;
                }
            }
        };
    }

    private static SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>, SCRATCHObservable<Marker>> asRecordingMarker(
            final PvrService pvrService, final SCRATCHDateProvider dateProvider, final ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        return new SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>, SCRATCHObservable<Marker>>()
        {
            @Override
            public SCRATCHObservable<Marker> apply(SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> input)
            {
                if (input.isSuccess())
                {
                    EpgScheduleItemRecordingMarkerKey successInput = input.getData();
                    // One PVR query per key, built from all four key fields; a new key replaces
                    // the previous query's stream.
                    final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> itemRecordingState = pvrService
                            .epgScheduleItemRecordingState(successInput.channelId(),
                                    successInput.startDate(),
                                    successInput.programId(),
                                    successInput.pvrSeriesId());

                    return itemRecordingState.map(new SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, Marker>()
                    {
                        @Override
                        public Marker apply(SCRATCHStateData<EpgScheduleItemRecordingState> input)
                        {
                            if (input.isSuccess())
                            {
                                final EpgScheduleItemRecordingState recordingState = input.getData();
                                final BaseSinglePvrItem pvrItem = recordingState.getPvrItem();

                                // The will-not-be-recorded warning is checked first, so a conflict
                                // shows even on a scheduled item.
                                if (pvrItem != null && pvrItem.getWarnings().contains(PvrRecordingWarning.WILL_NOT_BE_RECORDED))
                                {
                                    return Marker.RECORDING_CONFLICT;
                                }
                                else if (pvrItem != null && (pvrItem instanceof PvrScheduledRecording || pvrItem.isLocallyRecording(dateProvider.now())))
                                {
                                    return getRecordingStateMarkerFromRecordingStates(recordingState.getStates());
                                }
                                else if (pvrItem != null && expiringRecordingStrategy.isExpiringSoon(pvrItem))
                                {
                                    return Marker.EXPIRING_SOON;
                                }
                                else
                                {
                                    return Marker.NONE;
                                }
                            }
                            else
                            {
                                // A pending or failed recording state shows no marker.
                                return Marker.NONE;
                            }
                        }
                    });
                }
                else
                {
                    // Without a key, no PVR query is made and the stream holds NONE.
                    return SCRATCHObservables.just(Marker.NONE);
                }
            }
        };
    }

    /**
     * Picks one marker by priority: conflict, then series, then recorded or episode recording; for
     * example, {RECORDING_SERIES, RECORDED} gives RECORDING_SERIES.
     */
    private static Marker getRecordingStateMarkerFromRecordingStates(Set<RecordingState> states)
    {
        if (states.contains(RecordingState.RECORDING_CONFLICT))
        {
            return Marker.RECORDING_CONFLICT;
        }
        else if (states.contains(RecordingState.RECORDING_SERIES))
        {
            return Marker.RECORDING_SERIES;
        }
        if (states.contains(RecordingState.RECORDED) || states.contains(RecordingState.RECORDING_EPISODE))
        {
            return Marker.RECORDING;
        }

        // Any other state set, including an empty one, gives NONE.
        return Marker.NONE;
    }

}
