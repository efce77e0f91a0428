/*
 * Derives a download asset unique id from the PVR recording state of one schedule item. The state
 * is looked up by channel, start date, program id and recording id, and each emission is mapped. A
 * success without a recording becomes an error.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public final class RecordingAssetUniqueIdObservable {
    public static SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> from(
            PvrService pvrService,
            String channelId,
            KompatInstant startDate,
            String programId,
            String recordingId
    ) {
        return pvrService.epgScheduleItemRecordingState(channelId, startDate, programId, recordingId)
                .map(new RecordingStateToAssetUniqueIdMapper());
    }

    /**
     * A successful state with null data or no pvr item is turned into a "Recording not found"
     * error with code 0. Any other success is handed back to the base mapper's processing.
     */
    private static class RecordingStateToAssetUniqueIdMapper extends SCRATCHStateDataMapper<EpgScheduleItemRecordingState, DownloadAssetUniqueId> {

        @Override
        protected SCRATCHStateData<DownloadAssetUniqueId> processSuccess(EpgScheduleItemRecordingState data) {
            if (data == null || data.getPvrItem() == null) {
                return SCRATCHStateData.createWithError(new SCRATCHError(0, "Recording not found"), null);
            }
            return super.processSuccess(data);
        }

        @Override
        protected DownloadAssetUniqueId applyForSuccess(EpgScheduleItemRecordingState value) {
            // The id is built only from the pvr item, by DownloadAssetUniqueIdFactory.
            return DownloadAssetUniqueIdFactory.createFrom(value.getPvrItem());
        }

    }
}
