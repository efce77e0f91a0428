/*
 * Supplies a fetch-scheduled-conflicts operation that always fails. Each createNew call ignores
 * its arguments and returns a new shallow operation that has already dispatched an error with code
 * 0 and a not-implemented message.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class NoFetchScheduledConflictsOperationFactory implements FetchScheduledConflictsOperationFactory {
    @Override
    public SCRATCHOperation<PvrScheduledConflict> createNew(String recordingId, PvrScheduledRecording scheduledRecording, PvrScheduledRecordingListService pvrScheduledRecordingListService) {
        // A fresh operation per call means no two callers share one failed operation.
        SCRATCHShallowOperation<PvrScheduledConflict> op = new SCRATCHShallowOperation<>();
        op.dispatchError(new SCRATCHError(0, "NoFetchScheduledConflictsOperationFactory - Not implemented"));
        return op;
    }
}
