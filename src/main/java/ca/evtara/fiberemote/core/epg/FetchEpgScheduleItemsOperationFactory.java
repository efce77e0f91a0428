package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.epg.datasource.schedule.ScheduleItemParameter;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

/**
 * Creates the operation that fetches the schedule items of one channel over the time window of a
 * ScheduleItemParameter.
 */
public interface FetchEpgScheduleItemsOperationFactory
{
    SCRATCHOperation<List<EpgScheduleItem>> createNew(ScheduleItemParameter scheduleItemParameter, String channelId, CompanionWsChannel channel);
}
