/*
 * Adds a list of call-sign strings to EpgV3Schedule.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import java.util.List;

public interface EpgV3ScheduleWithCallSigns extends EpgV3Schedule
{
    List<String> getCallSigns();
}
