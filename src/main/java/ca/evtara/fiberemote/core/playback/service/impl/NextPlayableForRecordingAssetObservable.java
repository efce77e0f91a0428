/*
 * Finds the recorded episode that follows a given recording in its series and exposes it as state
 * data. from() starts pending, then switches to a new lookup on each recorded-programs list
 * update. Each lookup groups the list with the DATE comparator, collects the recording's series
 * group in reversed order, and turns the entry after the given recording into a downloadable
 * asset. An empty list, or a recording with no successor, yields the shared not-found error
 * instead.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.ArrayList;
import java.util.List;

public class NextPlayableForRecordingAssetObservable
{
    /**
     * One shared error, code 1, used both for an empty recordings list and for a missing next
     * episode.
     */
    private static final SCRATCHError CANNOT_FIND_RECORDING_ERROR = new SCRATCHError(1, "Cannot find next recording Asset");

    public static SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> from(final RecordingAsset recordingAsset, PvrService pvrService, final PvrRecordingsSorter pvrRecordingsSorter, final DownloadAssetService downloadAssetService)
    {
        // switchMap drops the lookup for an older list as soon as a newer one arrives, so only the
        // latest list's result is emitted.
        return pvrService.onRecordedProgramsListUpdated()
                .switchMap(new SCRATCHSwitchMapStateDataMapper<List<PvrRecordedRecording>, Downloadable<RecordingAsset>>()
                {
                    @Override
                    protected SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> processSuccess(List<PvrRecordedRecording> pvrRecordedRecordings)
                    {
                        if(pvrRecordedRecordings == null || pvrRecordedRecordings.isEmpty())
                        {
                            return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createWithError(CANNOT_FIND_RECORDING_ERROR, null));
                        }

                        PvrRecordedRecording pvrRecordedRecording = fetchNextMostRecentRecordedEpisode(
                                filterAllRecordedEpisodesForSeries(pvrRecordedRecordings, recordingAsset, pvrRecordingsSorter),
                                recordingAsset);

                        if(pvrRecordedRecording == null)
                        {
                            return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<RecordingAsset>>createWithError(CANNOT_FIND_RECORDING_ERROR, null));
                        }
                        else
                        {
                            // Here the state comes from the download service's own observable for
                            // that recording, rather than a single fixed value.
                            return downloadAssetService.createDownloadableRecordingAssetFromPvrRecordedRecording(pvrRecordedRecording);
                        }
                    }
                })
                .startWith(SCRATCHStateData.<Downloadable<RecordingAsset>>createPending());
    }

    /**
     * Only groups of type EPISODES_GROUPED_BY_SERIES are checked. A group is added, reversed, once
     * for each of its entries whose non-null recording id equals the asset's. A group with no
     * match contributes nothing, so the result is empty when the asset is in no series group.
     */
    private static List<PvrRecordedRecording> filterAllRecordedEpisodesForSeries(List<PvrRecordedRecording> pvrRecordedRecordings, RecordingAsset recordingAsset, PvrRecordingsSorter pvrRecordingsSorter)
    {
        List<PvrRecordedRecording> nextRecordings = new ArrayList<PvrRecordedRecording>();
        List<PvrRecordingsGroup<PvrRecordedRecording>> sortedPvrRecordings = pvrRecordingsSorter.groupRecordedRecordings(pvrRecordedRecordings, PvrRecordingsSorter.SortingComparator.DATE);
        for (PvrRecordingsGroup<PvrRecordedRecording> pvrRecordedRecordingListGroup : sortedPvrRecordings)
        {
            if (pvrRecordedRecordingListGroup.type == PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES)
            {
                for (PvrRecordedRecording pvrRecordedRecording : pvrRecordedRecordingListGroup.list)
                {
                    if (pvrRecordedRecording.getRecordingId() != null && pvrRecordedRecording.getRecordingId().equals(recordingAsset.getRecordingId()))
                    {
                        nextRecordings.addAll(CollectionsUtils.<PvrRecordedRecording>reverse(pvrRecordedRecordingListGroup.list));
                    }
                }
            }
        }
        return nextRecordings;
    }

    private static PvrRecordedRecording fetchNextMostRecentRecordedEpisode(List<PvrRecordedRecording> nextRecordings, RecordingAsset recordingAsset)
    {
        // Scans in order for the first entry whose id matches and has an entry after it, and
        // returns that next entry. With reversed group [A, B, C] and asset B, index 1 matches and
        // C is returned; with asset C nothing follows, so null is returned.
        for (int i = 0; i < nextRecordings.size(); i++)
        {
            PvrRecordedRecording pvrRecordedRecording = nextRecordings.get(i);

            String recordingId = pvrRecordedRecording.getRecordingId();
            if(recordingId != null)
            {
                boolean matchRecordingAssetId = recordingId.equals(recordingAsset.getRecordingId());
                boolean isThereANextRecordingAfter   = i + 1 < nextRecordings.size();

                if (matchRecordingAssetId && isThereANextRecordingAfter)
                {
                    return nextRecordings.get(i + 1);
                }
            }

        }
        return null;
    }
}
