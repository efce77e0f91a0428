/*
 * Declares the asynchronous recording operations: fetching scheduled and series recordings as
 * lists wrapped in NoETagData, scheduling, updating and cancelling single recordings and series,
 * resolving schedule and series conflicts, and updating or deleting recorded items. Operations on
 * a specific item take the tv account and the recording id.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface RecordingV4OttoConnector {

  SCRATCHPromise<NoETagData<List<PvrRecordingV4Otto>>> fetchScheduledRecordings(String tvId);

  /**
   * The only method that returns an operation instead of a promise, so callers have to handle it
   * differently from the other methods.
   */
  SCRATCHOperation<CompanionWsV4OttoScheduledRecordingConflict> fetchScheduledRecordingConflicts(String tvAccount, String recordingId);

  SCRATCHPromise<SCRATCHNoContent> resolveScheduledConflictOperation(String tvAccount, String recordingId, RecordingV4OttoResolveScheduleConflictBody solution);

  SCRATCHPromise<NoETagData<List<PvrSeriesRecording>>> fetchSeriesRecordings(String tvId);

  SCRATCHPromise<SCRATCHNoContent> scheduleRecording(String tvAccount, ScheduleRecordingRequestBody recording);

  SCRATCHPromise<SCRATCHNoContent> updateScheduledRecording(String tvAccount, String recordingId, ScheduleRecordingRequestBody recording);

  SCRATCHPromise<SCRATCHNoContent> cancelRecording(String tvAccount, String recordingId);

  SCRATCHPromise<SCRATCHNoContent> scheduleRecordingSeries(String tvAccount, ScheduleRecordingSeriesRequestBody solution);

  SCRATCHPromise<SCRATCHNoContent> resolveSeriesConflictOperation(String tvAccount, String recordingId, RecordingV4OttoResolveSeriesConflictBody solution);

  SCRATCHPromise<SCRATCHNoContent> updateRecordingSeries(String tvAccount, String recordingId, UpdateRecordingSeriesRequestBody recording);

  /**
   * These two methods take the same parameters as the Mediaroom connector's update and delete
   * methods.
   */
  SCRATCHPromise<SCRATCHNoContent> updateRecording(String tvAccount, String recordingId, UpdateRecordedRecordingRequestBody recording);

  SCRATCHPromise<SCRATCHNoContent> deleteRecording(String tvAccount, String recordingId);

  SCRATCHPromise<SCRATCHNoContent> cancelRecordingSeries(String tvAccount, String recordingId);
}
