/*
 * Implements the PVR operation factory with every method returning an already rejected promise.
 * Each promise carries an error with code 0 and the same not-implemented message. No argument is
 * read and no request is made, so every schedule, update, cancel, delete, fetch and
 * conflict-resolution request fails at once.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class NoPvrOperationFactory implements PvrOperationFactory {
    /**
     * The type parameter T lets one helper serve both the SCRATCHNoContent and the
     * ETagData<Recordings> return types. Each call builds its own error and promise.
     */
    private static <T> SCRATCHPromise<T> createNotImplementedErrorPromise() {
        return SCRATCHPromise.rejected(new SCRATCHError(0, "NoPvrOperationFactory - Not implemented"));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingOperation(NewScheduledRecording newScheduledRecording, String serviceId, ReceiverInfo receiverInfo, PvrScheduledRecording scheduledRecording) {
        // The recording details, service and receiver are all ignored, and the promise rejects at
        // once.
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createScheduleRecordingSeriesOperation(NewScheduledRecording newScheduledRecording, String serviceId, ReceiverInfo receiverInfo, PvrScheduledRecording scheduledRecording) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneRecordedRecordingOperation(UpdatedRecordedRecording updatedRecording, String recordedId, BaseSinglePvrItem singlePvrItem) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateStandaloneScheduledRecordingOperation(UpdatedRecording updatedRecording, String scheduledId) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSeriesRecordingOperation(UpdatedRecording updatedRecording, String seriesId, String providerId) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingOperation(String scheduledId, String providerId) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCancelRecordingSeriesOperation(String seriesId, String providerId) {
        return createNotImplementedErrorPromise();
    }

    /**
     * The fetch also rejects, and currentlyActivePvrRecordings is not handed back as a fallback
     * value.
     */
    @Override
    public SCRATCHPromise<ETagData<Recordings>> createFetchCombinedRecordingsOperation(String serviceId, ReceiverInfo receiverInfo, List<ReceiverInfo> validReceiverInfoList, ETagData<Recordings> currentlyActivePvrRecordings) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteRecordedProgramOperation(String recordedId, String providerId) {
        return createNotImplementedErrorPromise();
    }

    /**
     * Conflict resolution fails the same way for scheduled and series conflicts.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveScheduledConflictOperation(String conflictId, PvrScheduledConflict scheduledConflict, ReceiverInfo receiverInfo) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createResolveSeriesConflictOperation(String conflictId, PvrSeriesConflict seriesConflict, ReceiverInfo receiverInfo) {
        return createNotImplementedErrorPromise();
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createDeleteAllSeriesRecordedRecordingsOperation(String seriesId, String providerId) {
        return createNotImplementedErrorPromise();
    }
}
