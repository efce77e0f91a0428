package ca.evtara.fiberemote.core.pvr.conflicts;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

/**
 * A series recording some of whose episodes clash with other recordings.
 */
public interface PvrSeriesConflict extends PvrConflict
{
    enum Solution
    {
        /** Record every episode of the series, conflicts included. */
        KEEP_ALL,
        /** Record only the episodes that have no conflict. */
        ONLY_NO_CONFLICTS
    }

    String getSeriesTitle();

    String getRecordingSeriesId();

    /**
     * The token sent back with the chosen solution.
     */
    String getConflictDataToken();

    PvrSeriesRecording getSeriesRecording();

    Solution getSolution();

    void setSolution(Solution solution);
}
