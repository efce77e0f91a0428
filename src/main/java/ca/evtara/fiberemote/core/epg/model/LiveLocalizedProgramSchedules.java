/*
 * Read-only view of one language's program schedule list, exposed through getProgramSchedules.
 */
package ca.evtara.fiberemote.core.epg.model;

import java.util.List;

public interface LiveLocalizedProgramSchedules
{
    List<ProgramSchedule> getProgramSchedules();
}
