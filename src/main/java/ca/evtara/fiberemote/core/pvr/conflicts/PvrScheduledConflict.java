package ca.evtara.fiberemote.core.pvr.conflicts;

import java.util.List;

/**
 * A newly scheduled recording that clashes with recordings already scheduled.
 */
public interface PvrScheduledConflict extends PvrConflict
{
    enum Solution
    {
        /** Record the new recording; the old ones are removed. */
        KEEP_NEW,
        /** Keep the old recordings; the new one is not recorded. */
        KEEP_OLD
    }

    String getNewTitle();

    List<String> getOldTitles();

    String getNewRecordingId();

    String getConflictId();

    /**
     * The backend id of the chosen solution; null while no solution is chosen.
     */
    String getSolutionId();

    Solution getSolution();

    void setSolution(Solution solution);
}
