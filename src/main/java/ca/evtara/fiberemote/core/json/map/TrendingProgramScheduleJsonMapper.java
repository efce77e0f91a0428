/*
 * Turns one trending-schedule JSON node into a schedule object. The node's call sign becomes the
 * channel id, the format key is matched against the channel format enum, and the nested schedule
 * node is mapped by a schedule-item mapper that is built with the same channel id.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.epg.entity.CompanionWSChannelFormat;
import ca.evtara.fiberemote.core.reco.TrendingProgramSchedule;
import ca.evtara.fiberemote.core.reco.TrendingProgramScheduleImpl;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class TrendingProgramScheduleJsonMapper extends NScreenJsonMapperImpl<TrendingProgramSchedule> {

    @Override
    protected TrendingProgramSchedule doMapObject(SCRATCHJsonNode jsonNode) {
        String channelId = jsonNode.getString("callSign");

        return TrendingProgramScheduleImpl.builder()
                .channelId(channelId)
                .format(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("format"), CompanionWSChannelFormat.values(), CompanionWSChannelFormat.UNKNOWN))
                .schedule(new ScheduleItemJsonMapper(channelId).mapObject(jsonNode.getNode("schedule")))
                .build();
    }
}
