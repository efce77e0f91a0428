package ca.evtara.fiberemote.core.pvr.conflicts;

/**
 * A recording conflict reported when a recording is scheduled: either a conflict of one episode
 * with other recordings (PvrScheduledConflict) or of a series (PvrSeriesConflict). The user picks
 * a solution, which is then sent back to resolve it.
 */
public interface PvrConflict
{
}
