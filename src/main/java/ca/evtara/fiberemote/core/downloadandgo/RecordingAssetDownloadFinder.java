/*
 * Looks up, among an account's downloads, the RecordingAsset matching a stream of recording state
 * data, given the current UTC time, and returns it as state data.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface RecordingAssetDownloadFinder extends Serializable {

    public SCRATCHObservable<SCRATCHStateData<RecordingAsset>> findRecordingAssetInDownloads(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStateDataSCRATCHObservable, String accountId, KompatInstant nowUtcDatetime);

    /**
     * Shared error constants that implementations can report; both carry the same numeric code, so
     * only the message and the instance tell them apart.
     */
    static final SCRATCHOperationError NOT_PVR_ITEM_ERROR = new SCRATCHError(0, "Not a pvr item");
    static final SCRATCHOperationError RECORDING_NOT_FOUND_IN_DOWNLOADS_ERROR = new SCRATCHError(0, "Recording asset not found in downloads");
}
