/*
 * Holds one scheduled-recording conflict as plain mutable fields: four nullable string ids, a list
 * of conflicted recordings and an allowed concurrent recording count. The mapper fills an instance
 * through the setters, and readers see it through the interface accessors. equals and hashCode
 * cover the same six values in the same order, so two conflicts with equal data behave as one key
 * in hashed collections.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.util.List;

public class CompanionWsV4OttoScheduledRecordingConflictImpl implements CompanionWsV4OttoScheduledRecordingConflict
{

    String keepConflictedRecordingId;
    String removeConflictRecordingId;
    String removeConflictSolutionId;
    String keepConflictedSolutionId;
    List<CompanionWsV4OttoConflictedRecording> conflictedRecordings;
    /**
     * This is a primitive, so it reads 0 until set, and equals compares it with == instead of a
     * null check.
     */
    int allowedConcurrentRecordingCount;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The exact class must match, not only the interface, so an instance of a subclass or of
        // another implementation never equals this one.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // Every comparison goes through the accessors rather than the fields, so an override of an
        // accessor changes what counts as equal.
        CompanionWsV4OttoScheduledRecordingConflict that = (CompanionWsV4OttoScheduledRecordingConflict) o;

        // This null-safe pattern treats two nulls as equal, and a null against a non-null as
        // different.
        if (keepConflictedRecordingId() != null ? !keepConflictedRecordingId().equals(that.keepConflictedRecordingId()) : that.keepConflictedRecordingId() != null)
        {
            return false;
        }
        if (removeConflictRecordingId() != null ? !removeConflictRecordingId().equals(that.removeConflictRecordingId()) : that.removeConflictRecordingId() != null)
        {
            return false;
        }
        if (removeConflictSolutionId() != null ? !removeConflictSolutionId().equals(that.removeConflictSolutionId()) : that.removeConflictSolutionId() != null)
        {
            return false;
        }
        if (keepConflictedSolutionId() != null ? !keepConflictedSolutionId().equals(that.keepConflictedSolutionId()) : that.keepConflictedSolutionId() != null)
        {
            return false;
        }
        // List equality compares elements in order, so the same recordings in a different order
        // make the conflicts unequal.
        if (conflictedRecordings() != null ? !conflictedRecordings().equals(that.conflictedRecordings()) : that.conflictedRecordings() != null)
        {
            return false;
        }
        return allowedConcurrentRecordingCount() == that.allowedConcurrentRecordingCount();

    }

    @Override
    public int hashCode()
    {
        // Each null field adds 0 and each step multiplies by 31. For example, with all ids and the
        // list null and a count of 3, result stays 0 through four steps and ends as 31 * 0 + 3 =
        // 3.
        int result = keepConflictedRecordingId() != null ? keepConflictedRecordingId().hashCode() : 0;
        result = 31 * result + (removeConflictRecordingId() != null ? removeConflictRecordingId().hashCode() : 0);
        result = 31 * result + (removeConflictSolutionId() != null ? removeConflictSolutionId().hashCode() : 0);
        result = 31 * result + (keepConflictedSolutionId() != null ? keepConflictedSolutionId().hashCode() : 0);
        result = 31 * result + (conflictedRecordings() != null ? conflictedRecordings().hashCode() : 0);
        result = 31 * result + allowedConcurrentRecordingCount();
        return result;
    }

    @Override
    public String toString()
    {
        // This reads the fields directly, so a null id prints as the text null.
        return "CompanionWsV4OttoScheduledRecordingConflict{" +
                "keepConflictedRecordingId=" + keepConflictedRecordingId +
                ", removeConflictRecordingId=" + removeConflictRecordingId +
                ", removeConflictSolutionId=" + removeConflictSolutionId +
                ", keepConflictedSolutionId=" + keepConflictedSolutionId +
                ", conflictedRecordings=" + conflictedRecordings +
                ", allowedConcurrentRecordingCount=" + allowedConcurrentRecordingCount +
                '}';
    }

    @Override
    public int allowedConcurrentRecordingCount()
    {
        return allowedConcurrentRecordingCount;
    }

    /**
     * This returns the same instance and changes no field, so the mapper's call to it leaves every
     * value as set.
     */
    public CompanionWsV4OttoScheduledRecordingConflictImpl applyDefaults()
    {
        return this;
    }

    @Override
    public List<CompanionWsV4OttoConflictedRecording> conflictedRecordings()
    {
        return conflictedRecordings;
    }

    @Override
    public String keepConflictedRecordingId()
    {
        return keepConflictedRecordingId;
    }

    @Override
    public String keepConflictedSolutionId()
    {
        return keepConflictedSolutionId;
    }

    @Override
    public String removeConflictRecordingId()
    {
        return removeConflictRecordingId;
    }

    @Override
    public String removeConflictSolutionId()
    {
        return removeConflictSolutionId;
    }

    public void setAllowedConcurrentRecordingCount(int allowedConcurrentRecordingCount)
    {
        this.allowedConcurrentRecordingCount = allowedConcurrentRecordingCount;
    }

    /**
     * The reference is stored as given, so later changes to the caller's list show up in the
     * accessor, equals and hashCode.
     */
    public void setConflictedRecordings(List<CompanionWsV4OttoConflictedRecording> conflictedRecordings)
    {
        this.conflictedRecordings = conflictedRecordings;
    }

    public void setKeepConflictedRecordingId(String keepConflictedRecordingId)
    {
        this.keepConflictedRecordingId = keepConflictedRecordingId;
    }

    public void setKeepConflictedSolutionId(String keepConflictedSolutionId)
    {
        this.keepConflictedSolutionId = keepConflictedSolutionId;
    }

    public void setRemoveConflictRecordingId(String removeConflictRecordingId)
    {
        this.removeConflictRecordingId = removeConflictRecordingId;
    }

    public void setRemoveConflictSolutionId(String removeConflictSolutionId)
    {
        this.removeConflictSolutionId = removeConflictSolutionId;
    }
}
