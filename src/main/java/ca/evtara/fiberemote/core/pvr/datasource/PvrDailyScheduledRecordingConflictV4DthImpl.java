/*
 * Mutable holder of the four daily-conflict IDs, filled through setters by its mapper. Equality
 * and hashing cover all four values, and each may be null. applyDefaults does nothing and returns
 * this, so the mapper can chain it like other model types.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class PvrDailyScheduledRecordingConflictV4DthImpl implements PvrDailyScheduledRecordingConflictV4Dth {
    String keepConflictDailyScheduleId;
    String keepConflictSolutionId;
    String removeConflictDailyScheduleId;
    String removeConflictSolutionId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Needs the exact same runtime class, so another implementation with equal IDs is not
        // equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PvrDailyScheduledRecordingConflictV4Dth pvrDailyScheduledRecordingConflictV4Dth = (PvrDailyScheduledRecordingConflictV4Dth) o;

        // Each ID is compared null-safe, where two nulls are equal. Compare order differs from
        // field order but does not change the result.
        if (keepConflictDailyScheduleId() != null ? !keepConflictDailyScheduleId().equals(pvrDailyScheduledRecordingConflictV4Dth.keepConflictDailyScheduleId()) : pvrDailyScheduledRecordingConflictV4Dth.keepConflictDailyScheduleId() != null) {
            return false;
        }
        if (removeConflictDailyScheduleId() != null ? !removeConflictDailyScheduleId().equals(pvrDailyScheduledRecordingConflictV4Dth.removeConflictDailyScheduleId()) : pvrDailyScheduledRecordingConflictV4Dth.removeConflictDailyScheduleId() != null) {
            return false;
        }
        if (keepConflictSolutionId() != null ? !keepConflictSolutionId().equals(pvrDailyScheduledRecordingConflictV4Dth.keepConflictSolutionId()) : pvrDailyScheduledRecordingConflictV4Dth.keepConflictSolutionId() != null) {
            return false;
        }
        if (removeConflictSolutionId() != null ? !removeConflictSolutionId().equals(pvrDailyScheduledRecordingConflictV4Dth.removeConflictSolutionId()) : pvrDailyScheduledRecordingConflictV4Dth.removeConflictSolutionId() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded with 31 in the order keep daily, remove daily, keep solution, remove
        // solution. With all fields null the result is 0. If only keepConflictDailyScheduleId is
        // set, with hash h, the result is 31*31*31*h = 29791*h, wrapping on int overflow.
        // Reordering these lines changes hash values.
        int result = keepConflictDailyScheduleId() != null ? keepConflictDailyScheduleId().hashCode() : 0;
        result = 31 * result + (removeConflictDailyScheduleId() != null ? removeConflictDailyScheduleId().hashCode() : 0);
        result = 31 * result + (keepConflictSolutionId() != null ? keepConflictSolutionId().hashCode() : 0);
        result = 31 * result + (removeConflictSolutionId() != null ? removeConflictSolutionId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so null IDs print as "null".
        return "PvrDailyScheduledRecordingConflictV4Dth{" +
                "keepConflictDailyScheduleId=" + keepConflictDailyScheduleId +
                ", removeConflictDailyScheduleId=" + removeConflictDailyScheduleId +
                ", keepConflictSolutionId=" + keepConflictSolutionId +
                ", removeConflictSolutionId=" + removeConflictSolutionId +
                "}";
    }

    /**
     * No field has a default, so this returns the object unchanged.
     */
    public PvrDailyScheduledRecordingConflictV4DthImpl applyDefaults() {
        return this;
    }

    @Override
    public String keepConflictDailyScheduleId() {
        return keepConflictDailyScheduleId;
    }

    @Override
    public String keepConflictSolutionId() {
        return keepConflictSolutionId;
    }

    @Override
    public String removeConflictDailyScheduleId() {
        return removeConflictDailyScheduleId;
    }

    @Override
    public String removeConflictSolutionId() {
        return removeConflictSolutionId;
    }

    public void setKeepConflictDailyScheduleId(String keepConflictDailyScheduleId) {
        this.keepConflictDailyScheduleId = keepConflictDailyScheduleId;
    }

    public void setKeepConflictSolutionId(String keepConflictSolutionId) {
        this.keepConflictSolutionId = keepConflictSolutionId;
    }

    public void setRemoveConflictDailyScheduleId(String removeConflictDailyScheduleId) {
        this.removeConflictDailyScheduleId = removeConflictDailyScheduleId;
    }

    public void setRemoveConflictSolutionId(String removeConflictSolutionId) {
        this.removeConflictSolutionId = removeConflictSolutionId;
    }
}
