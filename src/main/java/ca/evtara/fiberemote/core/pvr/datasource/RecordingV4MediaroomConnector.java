/*
 * Asynchronous deletion and update of a recording, addressed by TV account id and recording id
 * alone, with no receiver id; both resolve to SCRATCHNoContent.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface RecordingV4MediaroomConnector {
    SCRATCHPromise<SCRATCHNoContent> deleteRecording(String tvAccountId, String recordingId);

    SCRATCHPromise<SCRATCHNoContent> updateRecording(String tvAccountId, String recordingId, UpdateRecordedRecordingRequestBody body);
}
