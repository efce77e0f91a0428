/*
 * Tracks recording ids removed locally, as immutable snapshots published through a behavior
 * subject. Observable starts with an empty snapshot. Each change copies the last snapshot, edits
 * the copy and publishes it, so a snapshot a subscriber already holds never changes.
 */
package ca.evtara.fiberemote.core.pvr;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.HashSet;
import java.util.Set;

public class RecordingsLocalChanges
{
    private final Set<String> removedRecordings;

    private RecordingsLocalChanges()
    {
        removedRecordings = new HashSet<>();
    }

    /**
     * Copy constructor used by Observable, so edits go to a fresh set, not the one already
     * published.
     */
    private RecordingsLocalChanges(RecordingsLocalChanges other)
    {
        removedRecordings = new HashSet<>(other.removedRecordings);
    }

    public boolean isRemoved(String recordingId)
    {
        return removedRecordings.contains(recordingId);
    }

    public boolean hasLocalChanges()
    {
        return !removedRecordings.isEmpty();
    }

    public static class Observable
    {
        private final SCRATCHBehaviorSubject<RecordingsLocalChanges> recordingsLocalChangesObservable;

        public Observable(SCRATCHDispatchQueue executionQueue)
        {
            recordingsLocalChangesObservable = SCRATCHObservables.behaviorSubject(executionQueue, new RecordingsLocalChanges());
        }

        public void removeRecording(String recordingId)
        {
            // Publishes even when the id was already in the set, so subscribers may receive a
            // snapshot equal to the previous one.
            RecordingsLocalChanges newValue = new RecordingsLocalChanges(recordingsLocalChangesObservable.getLastResult());
            newValue.removedRecordings.add(recordingId);
            recordingsLocalChangesObservable.notifyEvent(newValue);
        }

        public void addRecording(String recordingId)
        {
            RecordingsLocalChanges newValue = new RecordingsLocalChanges(recordingsLocalChangesObservable.getLastResult());
            // Publishes only if the id was in the removed set; adding an id that was never removed
            // emits nothing.
            if (newValue.removedRecordings.remove(recordingId))
            {
                recordingsLocalChangesObservable.notifyEvent(newValue);
            }
        }

        public SCRATCHObservable<RecordingsLocalChanges> getObservable()
        {
            return recordingsLocalChangesObservable;
        }
    }
}
