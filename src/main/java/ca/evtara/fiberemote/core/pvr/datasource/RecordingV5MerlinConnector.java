/*
 * Declares the asynchronous operations on scheduled and series recordings at a location, and each
 * returns a SCRATCHPromise. Every method takes the location id first. The two fetches also take an
 * etag and resolve to SingleETagData wrapping the payload, while every write resolves to
 * SCRATCHNoContent.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface RecordingV5MerlinConnector {

    SCRATCHPromise<SingleETagData<GetRecordingsResponseBodyMerlinV5>> fetchScheduledRecordings(String locationId, String etag);

    SCRATCHPromise<SCRATCHNoContent> scheduleRecording(String locationId, ScheduleRecordingV5MerlinRequestBody body);

    SCRATCHPromise<SingleETagData<List<PvrSeriesRecording>>> fetchSeriesRecordings(String locationId, String etag);

    SCRATCHPromise<SCRATCHNoContent> scheduleRecordingSeries(String locationId, ScheduleSeriesRecordingV5MerlinRequestBody body);

    /**
     * Cancel and delete-all take a SCRATCHNoContent argument where the update methods take a body,
     * unlike deleteRecording, which takes no third argument.
     */
    SCRATCHPromise<SCRATCHNoContent> cancelRecordingSeries(String locationId, String recordingSeriesId, SCRATCHNoContent nothing);

    SCRATCHPromise<SCRATCHNoContent> deleteAllRecordedRecordingsForSeries(String locationId, String recordingSeriesId, SCRATCHNoContent nothing);

    SCRATCHPromise<SCRATCHNoContent> updateRecording(String locationId, String recordingId, UpdateRecordingV5MerlinRequestBody body);

    SCRATCHPromise<SCRATCHNoContent> updateRecordingSeries(String locationId, String recordingSeriesId, UpdateRecordingSeriesV5MerlinRequestBody body);

    SCRATCHPromise<SCRATCHNoContent> deleteRecording(String locationId, String recordingId);
}
