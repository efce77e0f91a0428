/*
 * Builds operations that look up the conflict for one scheduled recording on the V4 DTH service
 * and turn it into a PvrScheduledConflict. The recording id is a composite of an original id and a
 * receiver id. createNew splits it, asks RecordingV4DthConnector for the daily schedule conflict,
 * and wraps that fetch in a MapOperation whose function runs on the result. The function rebuilds
 * the composite id of the recording to remove, looks that recording up in the scheduled recording
 * list service, and packs it with the conflict and solution ids.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.operation.MapOperation;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflictImpl;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.ArrayList;
import java.util.List;

public class CompanionWsV4DthFetchScheduledConflictsOperationFactory implements FetchScheduledConflictsOperationFactory {

    private final RecordingV4DthConnector recordingV4DthConnector;

    public CompanionWsV4DthFetchScheduledConflictsOperationFactory(RecordingV4DthConnector recordingV4DthConnector) {
        this.recordingV4DthConnector = recordingV4DthConnector;
    }

    @Override
    public SCRATCHOperation<PvrScheduledConflict> createNew(String authenticatedUrlPart, final PvrScheduledRecording scheduledRecording, final PvrScheduledRecordingListService scheduledRecordingListService) {
        // The receiver id is kept separately because it is needed twice: once for the fetch and
        // once to rebuild the colliding recording's composite id.
        final String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(scheduledRecording.getRecordingId());

        return new MapOperation<PvrDailyScheduledRecordingConflictV4Dth, PvrScheduledConflict>(recordingV4DthConnector.fetchDailyScheduleConflict(authenticatedUrlPart, receiverId, DecorateRecordingsConcatenateIdsUtils.decomposeOriginalId(scheduledRecording.getRecordingId())), new SCRATCHFunction<PvrDailyScheduledRecordingConflictV4Dth, PvrScheduledConflict>() {
            @Override
            public PvrScheduledConflict apply(final PvrDailyScheduledRecordingConflictV4Dth conflictV4Dth) {
                final String removeConflictDailyScheduleId = conflictV4Dth.removeConflictDailyScheduleId();
                // The service answers with a bare daily schedule id, so it is joined with the same
                // receiver id to match the ids used by the list service.
                final String collidingRecordingId = DecorateRecordingsConcatenateIdsUtils.composeIds(removeConflictDailyScheduleId, receiverId);
                List<BaseSinglePvrItem> collidingItems = new ArrayList<>();
                final BaseSinglePvrItem recording = scheduledRecordingListService.getRecordingForId(collidingRecordingId);
                // When the list service does not hold that recording, the conflict is built with
                // an empty list of colliding items.
                if (recording != null) {
                    collidingItems.add(recording);
                }

                // The keep side is passed as both a daily schedule id and a solution id, while the
                // remove side appears only as its solution id and the colliding item.
                return new PvrScheduledConflictImpl(scheduledRecording, collidingItems, conflictV4Dth.keepConflictDailyScheduleId(),conflictV4Dth.removeConflictSolutionId(), conflictV4Dth.keepConflictSolutionId());
            }
        });
    }

}
