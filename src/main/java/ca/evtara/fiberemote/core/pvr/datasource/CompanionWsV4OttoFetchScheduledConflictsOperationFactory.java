/*
 * Builds the operation that fetches the scheduling conflicts of one scheduled recording from the
 * V4 connector and turns the reply into the app's conflict model. The connector call is made as
 * soon as createNew runs. The mapping function runs later on the reply: it looks up the recording
 * to remove, in the list service held by the factory, and pairs it with the scheduled recording
 * passed in.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.operation.MapOperation;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflictImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.ArrayList;
import java.util.List;

public class CompanionWsV4OttoFetchScheduledConflictsOperationFactory implements FetchScheduledConflictsOperationFactory {

    private final RecordingV4OttoConnector ottoConnector;
    private final PvrScheduledRecordingListService scheduledRecordingListService;

    public CompanionWsV4OttoFetchScheduledConflictsOperationFactory(RecordingV4OttoConnector ottoConnector,
                                                             PvrScheduledRecordingListService scheduledRecordingListService) {
        this.ottoConnector = ottoConnector;
        this.scheduledRecordingListService = scheduledRecordingListService;
    }

    @Override
    public SCRATCHOperation<PvrScheduledConflict> createNew(final String pvrEndpointId, final PvrScheduledRecording scheduledRecording, PvrScheduledRecordingListService scheduledRecordingListService) {
        // The scheduledRecording argument is final so the anonymous mapping function can capture
        // it as the subject of the resulting conflict.
        return new MapOperation<CompanionWsV4OttoScheduledRecordingConflict, PvrScheduledConflict>(ottoConnector.fetchScheduledRecordingConflicts(pvrEndpointId, scheduledRecording.getRecordingId()), new SCRATCHFunction<CompanionWsV4OttoScheduledRecordingConflict, PvrScheduledConflict>() {
            @Override
            public PvrScheduledConflict apply(CompanionWsV4OttoScheduledRecordingConflict conflict) {
                List<BaseSinglePvrItem> items = new ArrayList<>();
                // Looks up the recording through the service given at construction, not the method argument
                BaseSinglePvrItem contextRecording = CompanionWsV4OttoFetchScheduledConflictsOperationFactory.this.scheduledRecordingListService.getRecordingForId(
                        conflict.removeConflictRecordingId());
                // When the lookup returns null, the items list stays empty rather than holding a
                // null entry.
                if (contextRecording != null) {
                    items.add(contextRecording);
                }
                // The keep-side recording id and both solution ids pass through unchanged; only
                // the remove-side id is turned into an item.
                return new PvrScheduledConflictImpl(scheduledRecording, items,
                        conflict.keepConflictedRecordingId(),
                        conflict.removeConflictSolutionId(),
                        conflict.keepConflictedSolutionId());
            }
        });
    }
}
