/*
 * Program model extending EpgV3Program with a language and its schedules with call signs.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;

import java.util.List;

public interface ProgramSchedule extends EpgV3Program
{

    String getLanguage();

    List<EpgV3ScheduleWithCallSigns> getEpgSchedules();
}
