/*
 * Holds one scheduled-recording conflict: a newly scheduled item, the existing items it collides
 * with, the server's conflict identifiers and the caller's chosen solution. Titles and the new
 * recording id are read from the wrapped items on each call. The solution starts unset and is
 * written through setSolution. getSolutionId then turns it into one of the two solution ids given
 * at construction, so that id stays null until a solution has been set.
 */
package ca.evtara.fiberemote.core.pvr.conflicts;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;

import java.util.ArrayList;
import java.util.List;

public class PvrScheduledConflictImpl implements PvrScheduledConflict
{
    private final BaseSinglePvrItem newScheduledRecording;
    private final List<BaseSinglePvrItem> oldScheduledRecordings;
    private PvrScheduledConflict.Solution solution;
    private final String conflictId;
    private final String removeSolutionId;
    private final String keepSolutionId;

    public PvrScheduledConflictImpl(BaseSinglePvrItem newScheduledRecording,
                                    List<BaseSinglePvrItem> oldScheduledRecordings,
                                    String conflictId,
                                    String removeSolutionId,
                                    String keepSolutionId)
    {

        this.newScheduledRecording = newScheduledRecording;
        // The list is stored by reference as passed, so getOldTitles reflects whatever it holds at
        // the time of the call.
        this.oldScheduledRecordings = oldScheduledRecordings;
        this.conflictId = conflictId;
        this.removeSolutionId = removeSolutionId;
        this.keepSolutionId = keepSolutionId;
    }

    @Override
    public String getNewTitle()
    {
        return newScheduledRecording.getTitle();
    }

    @Override
    public List<String> getOldTitles()
    {
        // A fresh list is built on each call, in the same order as the old recordings; a null
        // title is added as is.
        List<String> oldTitles = new ArrayList<>();
        for (BaseSinglePvrItem oldRecording : oldScheduledRecordings)
        {
            oldTitles.add(oldRecording.getTitle());
        }
        return oldTitles;
    }

    @Override
    public String getNewRecordingId()
    {
        return newScheduledRecording.getRecordingId();
    }

    @Override
    public String getSolutionId()
    {
        String solutionId = null;

        if (solution != null)
        {
            // KEEP_NEW picks removeSolutionId; every other non-null solution picks keepSolutionId.
            if (solution.equals(Solution.KEEP_NEW))
            {
                solutionId = removeSolutionId;
            }
            else
            {
                solutionId = keepSolutionId;
            }
        }

        return solutionId;
    }

    @Override
    public String getConflictId()
    {
        return conflictId;
    }

    @Override
    public PvrScheduledConflict.Solution getSolution()
    {
        return solution;
    }

    @Override
    public void setSolution(PvrScheduledConflict.Solution solution)
    {
        this.solution = solution;
    }
}
