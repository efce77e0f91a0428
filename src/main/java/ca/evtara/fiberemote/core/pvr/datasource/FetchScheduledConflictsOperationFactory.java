/*
 * Declares a factory that builds an operation producing the scheduled conflict for one scheduled
 * recording, given an offering id and a list service.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface FetchScheduledConflictsOperationFactory
{
    SCRATCHOperation<PvrScheduledConflict>  createNew(String offeringId, PvrScheduledRecording scheduledRecording, PvrScheduledRecordingListService scheduledRecordingListService);
}
