/*
 * Hides recordings that have been removed locally. apply takes a recordings state and the current
 * local changes. When the state holds data and there are changes, apply returns a new success
 * state with removed ids filtered out of the recorded list, the scheduled list and each receiver's
 * recorded list. In every other case the incoming state is returned as is, so pending and error
 * states pass through. The filtering helpers return the original list when there are no local
 * changes.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiverImpl;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.movetoscratch.observable.CombineAndMapTransformer;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsLocalChanges;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DecorateRecordingsLocalChangesTransformer extends CombineAndMapTransformer<SCRATCHStateData<Recordings>, RecordingsLocalChanges, SCRATCHStateData<Recordings>> {

    public DecorateRecordingsLocalChangesTransformer(RecordingsLocalChanges.Observable localChangesObservable) {
        // Only the observable inside the local changes holder is passed on to the base
        // transformer.
        super(localChangesObservable.getObservable());
    }

    @Override
    protected SCRATCHStateData<Recordings> apply(SCRATCHStateData<Recordings> recordingsState, RecordingsLocalChanges data) {
        SCRATCHStateData<Recordings> result = recordingsState;
        // Checking pending and errors first means getData() is only read on a state that is
        // neither pending nor in error.
        if (!recordingsState.isPending() && !recordingsState.hasErrors() && data.hasLocalChanges()) {
            Recordings.Builder recordingsBuilder = Recordings.Builder.copyFrom(recordingsState.getData());
            recordingsBuilder.replaceRecordedRecordings(removeMatchingRecordedRecordings(recordingsState.getData().getAllRecordedRecordings(), data));
            recordingsBuilder.replaceScheduledRecordings(removeMatchingScheduledRecordings(recordingsState.getData().getAllScheduledRecordings(), data));
            recordingsBuilder.replaceAllReceiversRecordings(removeMatchingRecordedRecordingsFromEveryReceiver(recordingsState.getData().getAllReceiversRecordings(), data));
            result = SCRATCHStateData.createSuccess(recordingsBuilder.build());
        }
        return result;
    }

    private List<PvrRecordedRecording> removeMatchingRecordedRecordings(List<PvrRecordedRecording> recordings, RecordingsLocalChanges data) {
        // Removal is decided by recording id alone. For example, ids A, B and C with B marked
        // removed give an unmodifiable list [A, C] in the original order.
        List<PvrRecordedRecording> result = recordings;
        if (data.hasLocalChanges()) {
            List<PvrRecordedRecording> temp = new ArrayList<>(recordings.size());
            for (PvrRecordedRecording pvrRecordedRecording : recordings) {
                if (!data.isRemoved(pvrRecordedRecording.getRecordingId())) {
                    temp.add(pvrRecordedRecording);
                }
            }
            result = Collections.unmodifiableList(temp);
        }
        return result;
    }

    private List<PvrScheduledRecording> removeMatchingScheduledRecordings(List<PvrScheduledRecording> scheduledRecordings, final RecordingsLocalChanges data) {
        List<PvrScheduledRecording> result = scheduledRecordings;
        if (data.hasLocalChanges()) {
            // Applies the same id test as for recorded recordings, here through FilteredList with
            // an anonymous Filter, and wraps the result as unmodifiable.
            result = Collections.unmodifiableList(FilteredList.<PvrScheduledRecording>from(scheduledRecordings, new Filter<PvrScheduledRecording>() {
                @Override
                public boolean passesFilter(PvrScheduledRecording pvrScheduledRecording) {
                    return !data.isRemoved(pvrScheduledRecording.getRecordingId());
                }
            }));
        }
        return result;
    }

    private List<RecordingsAndReceiverInfoForReceiver> removeMatchingRecordedRecordingsFromEveryReceiver(List<RecordingsAndReceiverInfoForReceiver> allReceiversRecordings, RecordingsLocalChanges data) {
        // Every receiver entry is rebuilt from its receiver and its filtered recorded recordings,
        // even when nothing was removed from it, and the returned list itself is a plain mutable
        // ArrayList.
        List<RecordingsAndReceiverInfoForReceiver> result = new ArrayList<>();
        for (RecordingsAndReceiverInfoForReceiver recordingsAndReceiverInfoForReceiver : allReceiversRecordings) {
            List<PvrRecordedRecording> nonRemovedRecordedRecordings = removeMatchingRecordedRecordings(recordingsAndReceiverInfoForReceiver.recordedRecordings(), data);
            result.add(
                    RecordingsAndReceiverInfoForReceiverImpl.builder()
                            .receiver(recordingsAndReceiverInfoForReceiver.receiver())
                            .recordedRecordings(nonRemovedRecordedRecordings)
                            .build()
            );
        }
        return result;
    }
}
