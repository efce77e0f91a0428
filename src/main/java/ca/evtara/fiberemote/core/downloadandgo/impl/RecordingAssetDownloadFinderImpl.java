/*
 * Finds a downloaded recording for an EPG schedule item by combining two observables: the item's
 * recording state and the collection of locally stored recording assets. Whenever either emits,
 * the latest pair is mapped to a state-data result that is pending, an error, or the matching
 * asset. Matching tries the PVR item's download unique id first, then channel id plus start date.
 * When neither matches, the recording state decides which error or pending value comes out.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collection;

public class RecordingAssetDownloadFinderImpl implements RecordingAssetDownloadFinder
{
    /**
     * Reused by every call to findRecordingAssetInDownloads as one input of that call's
     * combine-latest.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssets;

    public RecordingAssetDownloadFinderImpl(SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssets)
    {
        this.recordingAssets = recordingAssets;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<RecordingAsset>> findRecordingAssetInDownloads(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingState,
            final String channelId, final KompatInstant startDate)
    {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // The typed values remember each observable's slot, so apply can pull the right entry out
        // of the untyped Object array.
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStateTypedValue = builder.addObservable(recordingState);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsTypedValue = builder.addObservable(this.recordingAssets);
        return builder.build().map(new SCRATCHFunction<Object[], SCRATCHStateData<RecordingAsset>>()
        {
            @Override
            public SCRATCHStateData<RecordingAsset> apply(Object[] values)
            {
                SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingStateStateData = recordingStateTypedValue.getFromArray(values);
                SCRATCHStateData<Collection<RecordingAsset>> collectionStateData = recordingAssetsTypedValue.getFromArray(values);

                // The asset collection gates everything: while it is pending or has errors, no
                // lookup is attempted, whatever the recording state holds.
                if (SCRATCHStateDataUtils.anyStateDataIsPending(collectionStateData))
                {
                    return SCRATCHStateData.createPending();
                }
                if (SCRATCHStateDataUtils.anyStateDataHasErrors(collectionStateData))
                {
                    return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(collectionStateData), null);
                }

                Collection<RecordingAsset> localAssets = Validate.notNull(collectionStateData.getData());

                // The PVR-id lookup runs only when the recording state loaded successfully; a
                // pending or failed state skips straight to the channel and start-date search.
                if (epgScheduleItemRecordingStateStateData.isSuccess())
                {
                    EpgScheduleItemRecordingState epgScheduleItemRecordingState = Validate.notNull(epgScheduleItemRecordingStateStateData.getData());

                    RecordingAsset recordingAsset = searchRecordingByPvrId(epgScheduleItemRecordingState, localAssets);

                    if (recordingAsset != null)
                    {
                        return SCRATCHStateData.createSuccess(recordingAsset);
                    }
                }

                // This search uses only the channelId and startDate captured from the call, so a
                // match here succeeds even while the recording state is pending or has errors.
                RecordingAsset recordingAsset = searchRecordingByChannelIdAndStartDate(channelId, startDate, localAssets);
                if (recordingAsset != null)
                {
                    return SCRATCHStateData.createSuccess(recordingAsset);
                }
                else if (epgScheduleItemRecordingStateStateData.hasErrors())
                {
                    // Reached only after both searches missed; recording-state errors take
                    // precedence over pending, which takes precedence over the not-found decisions
                    // below.
                    return SCRATCHStateData.createWithErrors(epgScheduleItemRecordingStateStateData.getErrors(), null);
                }
                else if (SCRATCHStateDataUtils.anyStateDataIsPending(epgScheduleItemRecordingStateStateData))
                {
                    return SCRATCHStateData.createPending();
                }
                else if (epgScheduleItemRecordingStateStateData.getData() != null
                        && !epgScheduleItemRecordingStateStateData.getData().getStates().contains(RecordingState.NONE))
                {
                    // The item carries recording states without NONE, yet no local asset matched,
                    // so it is reported as absent from downloads; for example, a state set holding
                    // RECORDED with no matching asset ends here.
                    return SCRATCHStateData.createWithError(RECORDING_NOT_FOUND_IN_DOWNLOADS_ERROR, null);
                }
                else
                {
                    // RecordingState == NONE, treat this as if the epg record was simply not a PVR item.
                    return SCRATCHStateData.createWithError(RecordingAssetDownloadFinder.NOT_PVR_ITEM_ERROR, null);
                }
            }
        });
    }

    /**
     * Only RECORDED items are matched by id: the PVR item is converted to a DownloadAssetUniqueId
     * and compared with equals against each asset, returning the first hit or null.
     */
    private RecordingAsset searchRecordingByPvrId(EpgScheduleItemRecordingState epgScheduleItemRecordingState, Collection<RecordingAsset> localAssets)
    {
        if (epgScheduleItemRecordingState.getStates().contains(RecordingState.RECORDED))
        {
            DownloadAssetUniqueId downloadAssetUniqueId = DownloadAssetUniqueIdFactory.createFrom(epgScheduleItemRecordingState.getPvrItem());

            for (RecordingAsset asset : localAssets)
            {
                if (asset.downloadAssetUniqueId().equals(downloadAssetUniqueId))
                {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * A linear scan that returns the first asset whose channel id and start date both equal the
     * given ones, or null when none does or the collection is empty.
     */
    private RecordingAsset searchRecordingByChannelIdAndStartDate(String channelId, KompatInstant startDate, Collection<RecordingAsset> localAssets)
    {
        for (RecordingAsset asset : localAssets)
        {
            boolean channelEquals = asset.getChannelId().equals(channelId);
            boolean startTimeEquals = asset.getStartDate().equals(startDate);

            if (channelEquals && startTimeEquals)
            {
                return asset;
            }
        }
        return null;
    }

}
