/*
 * Holds one recording entry of a scheduling conflict as a mutable value: a recording id and a
 * conflicted flag, filled through the setters and read back through the interface accessors.
 * Equality and hashing use both fields, so two entries match only when their ids are equal or both
 * null and their flags agree.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class CompanionWsV4OttoConflictedRecordingImpl implements CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording {

    String recordingId;

    boolean conflicted;

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    @Override
    public String recordingId() {
        return recordingId;
    }

    public void setConflicted(boolean conflicted) {
        this.conflicted = conflicted;
    }

    @Override
    public boolean conflicted() {
        return conflicted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording
                that = (CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording) o;

        // Null-safe id comparison: a null id matches only another null id.
        if (recordingId() != null ? !recordingId().equals(that.recordingId()) : that.recordingId() != null)
            return false;
        return conflicted() == that.conflicted();
    }

    @Override
    public int hashCode() {
        // A null id hashes as 0, and the flag then adds 1 or 0; for example, an id hash of 7 with
        // conflicted true gives 31 * 7 + 1 = 218.
        int result = recordingId() != null ? recordingId().hashCode() : 0;
        result = 31 * result + (conflicted() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CompanionWsV4OttoConflictedRecording{" +
                "recordingId=" + recordingId +
                ", conflicted=" + conflicted +
                "}";
    }

    /**
     * Returns this same instance with no field changed, so the mapper can call it as the last step
     * after the setters.
     */
    public CompanionWsV4OttoConflictedRecordingImpl applyDefaults() {
        return this;
    }
}
