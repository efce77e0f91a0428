/*
 * Holds one recording's conflict as a plain data bean: a recording id, a conflict id, a list of
 * slices and two solution ids, all set and read through accessors with no checks. Each
 * ConflictSlice only holds a list of conflicted recording ids. Lists are stored and returned as
 * given, so they may be null.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import java.util.List;

public class CompanionWsV3ScheduledRecordingConflict
{
    private String recordingId;
    private String conflictId;
    private List<ConflictSlice> conflictSlices;
    private String keepSolutionId;
    private String removeSolutionId;

    public String getConflictId()
    {
        return conflictId;
    }

    public List<ConflictSlice> getConflictSlices()
    {
        return conflictSlices;
    }

    public String getKeepSolutionId()
    {
        return keepSolutionId;
    }

    public String getRecordingId()
    {
        return recordingId;
    }

    public String getRemoveSolutionId()
    {
        return removeSolutionId;
    }

    public void setConflictId(String conflictId)
    {
        this.conflictId = conflictId;
    }

    public void setConflictSlices(List<ConflictSlice> conflictSlices)
    {
        this.conflictSlices = conflictSlices;
    }

    public void setKeepSolutionId(String keepSolutionId)
    {
        this.keepSolutionId = keepSolutionId;
    }

    public void setRecordingId(String recordingId)
    {
        this.recordingId = recordingId;
    }

    public void setRemoveSolutionId(String removeSolutionId)
    {
        this.removeSolutionId = removeSolutionId;
    }

    /**
     * Static nested, so it can be created without an outer instance; its list is kept by reference
     * rather than copied.
     */
    public static class ConflictSlice
    {
        private List<String> conflictedRecordingIds;

        public List<String> getConflictedRecordingIds()
        {
            return conflictedRecordingIds;
        }


        public void setConflictedRecordingIds(List<String> conflictedRecordingIds)
        {
            this.conflictedRecordingIds = conflictedRecordingIds;
        }
    }
}
