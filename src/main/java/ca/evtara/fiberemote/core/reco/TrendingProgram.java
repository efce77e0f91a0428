/*
 * Read-only view of a trending program: its detail plus a list of schedules.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;

import java.util.List;

public interface TrendingProgram
{
    
    ProgramDetail getProgramDetail();

    List<TrendingProgramSchedule> getSchedules();
}
