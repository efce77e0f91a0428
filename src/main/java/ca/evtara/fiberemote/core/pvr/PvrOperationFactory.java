/*
 * Declares the operations a PVR back end must be able to build, each returned as a SCRATCHPromise.
 * There is one fetch that yields Recordings wrapped in ETagData, and a set of schedule, update,
 * cancel, delete and conflict-resolution calls that yield SCRATCHNoContent. Almost every method
 * takes a servicePathTemplate, so the caller supplies the service path and the factory only builds
 * the operation.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface PvrOperationFactory
{
    /**
     * Takes the primary receiver, the other receivers and the previous ETagData, and returns the
     * same ETagData type, so the last result can be passed into the next fetch.
     */
    SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(String servicePathTemplate, ReceiverInfo receiver, List<ReceiverInfo> otherReceivers, ETagData<Recordings> recordingsETagData);

    SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String servicePathTemplate, String recordingId);

    /**
     * Single and series scheduling share one signature, including the selected receiver and a
     * possibly pre-existing scheduled recording; only the chosen method tells them apart.
     */
    SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(NewScheduledRecording newScheduledRecording, String servicePathTemplate, ReceiverInfo selectedReceiverInfo, PvrScheduledRecording preExistingScheduledRecordingOptional);

    SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(NewScheduledRecording newScheduledRecording, String servicePathTemplate, ReceiverInfo selectedReceiverInfo, PvrScheduledRecording preExistingScheduledRecordingOptional);

    SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(UpdatedRecording scheduledRecording, String servicePathTemplate, String recordingId);

    /**
     * Each conflict kind has its own method, which takes the resolution object together with the
     * other receiver's info.
     */
    SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(String servicePathTemplate, PvrScheduledConflict resolution, ReceiverInfo otherReceiverInfo);

    SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(String servicePathTemplate, PvrSeriesConflict resolution, ReceiverInfo otherReceiverInfo);

    SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(String servicePathTemplate, String recordingIdToCancel);

    SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(String servicePathTemplate, String recordingIdToCancel);

    SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(final UpdatedRecording scheduledRecording, String servicePathTemplate);

    SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(final UpdatedRecordedRecording scheduledRecording, final String servicePathTemplate, final BaseSinglePvrItem recordingId);

    SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(final String seriesId, String servicePathTemplate);
}
