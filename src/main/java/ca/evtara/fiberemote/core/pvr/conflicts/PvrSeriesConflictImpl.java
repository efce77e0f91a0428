/*
 * Pairs a series recording with the server's conflict data token and a solution that the caller
 * sets later; the title and series id are read from the wrapped recording on each call.
 */
package ca.evtara.fiberemote.core.pvr.conflicts;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

public class PvrSeriesConflictImpl implements PvrSeriesConflict
{

    private final PvrSeriesRecording pvrSeriesRecording;
    /**
     * Null until setSolution is called; it is the only mutable field and is not checked here.
     */
    private PvrSeriesConflict.Solution solution;
    private final String conflictDataToken;

    public PvrSeriesConflictImpl(PvrSeriesRecording pvrSeriesRecording, String conflictDataToken)
    {
        this.pvrSeriesRecording = pvrSeriesRecording;
        this.conflictDataToken = conflictDataToken;
    }

    @Override
    public String getSeriesTitle()
    {
        return pvrSeriesRecording.getTitle();
    }

    @Override
    public String getRecordingSeriesId()
    {
        return pvrSeriesRecording.getRecordingSeriesId();
    }

    @Override
    public String getConflictDataToken()
    {
        return conflictDataToken;
    }

    @Override
    public PvrSeriesRecording getSeriesRecording()
    {
        return pvrSeriesRecording;
    }

    @Override
    public PvrSeriesConflict.Solution getSolution()
    {
        return solution;
    }

    @Override
    public void setSolution(PvrSeriesConflict.Solution solution)
    {
        this.solution = solution;
    }

}
