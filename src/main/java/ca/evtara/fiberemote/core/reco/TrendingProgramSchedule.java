/*
 * Read-only view of one schedule entry: a channel id, a channel format and the schedule item.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.epg.entity.CompanionWSChannelFormat;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsScheduleItem;

public interface TrendingProgramSchedule
{
    
    String getChannelId();

    CompanionWSChannelFormat getFormat();

    CompanionWsScheduleItem getSchedule();
}
