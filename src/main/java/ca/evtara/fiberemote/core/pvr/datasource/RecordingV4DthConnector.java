/*
 * Asynchronous operations of a DTH recording backend, each one addressed by TV account id and
 * receiver id. They cover deleting daily schedules, recordings and timers, fetching recorded and
 * scheduled recordings and a daily-schedule conflict, and resolving conflicts, scheduling timers
 * and updating recordings and timers with request bodies. All mutations resolve to
 * SCRATCHNoContent, and both recording fetches wrap their results in NoETagData.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.NoETagData;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface RecordingV4DthConnector {
    SCRATCHPromise<SCRATCHNoContent> deleteDailySchedule(String tvAccountId, String receiverId, String dailyScheduleId);

    SCRATCHPromise<SCRATCHNoContent> deleteRecording(String tvAccountId, String receiverId, String recordingId);

    SCRATCHPromise<SCRATCHNoContent> deleteTimer(String tvAccountId, String receiverId, String timerId);

    /**
     * This is the only method that returns a SCRATCHOperation instead of a SCRATCHPromise.
     */
    SCRATCHOperation<PvrDailyScheduledRecordingConflictV4Dth> fetchDailyScheduleConflict(String tvAccountId, String receiverId, String dailyScheduleId);

    SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> fetchRecordedRecordings(String tvAccountId, String receiverId);

    SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> fetchScheduledRecordings(String tvAccountId, String receiverId);

    SCRATCHPromise<SCRATCHNoContent> resolveConflict(String tvAccountId, String receiverId, String conflictId, ResolveConflictBody body);

    SCRATCHPromise<SCRATCHNoContent> scheduleTimer(String tvAccountId, String receiverId, ScheduleTimerRequestBody body);

    SCRATCHPromise<SCRATCHNoContent> updateRecording(String tvAccountId, String receiverId, String recordingId, UpdateRecordingRequestBody body);

    SCRATCHPromise<SCRATCHNoContent> updateTimer(String tvAccountId, String receiverId, String timerId, UpdateTimerRequestBody body);
}
