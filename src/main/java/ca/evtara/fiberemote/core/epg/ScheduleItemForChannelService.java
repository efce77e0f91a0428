/*
 * Declares lookups for a channel: an observable of its currently playing schedule item, and an
 * observable of one program's schedule on a given EPG channel.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface ScheduleItemForChannelService
{
    SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemForChannelId(String channelId);
    
    SCRATCHObservable<SCRATCHStateData<ProgramSchedule>> getProgramSchedule(EpgChannel epgChannel, String programId);
}
