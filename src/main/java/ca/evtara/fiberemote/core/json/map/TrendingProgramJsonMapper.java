/*
 * Maps a trending program entry by passing its program object to ProgramDetailJsonMapper and its
 * channels array to TrendingProgramScheduleJsonMapper, then builds a TrendingProgram from the two
 * results.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.TrendingProgramImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class TrendingProgramJsonMapper extends NScreenJsonMapperImpl<TrendingProgram>
{
    private final ProgramDetailJsonMapper         programDetailJsonMapper;
    private final TrendingProgramScheduleJsonMapper trendingProgramScheduleJsonMapper;

    public TrendingProgramJsonMapper(ParentalControlService parentalControlService)
    {
        // Both delegates are created once per instance, and the program detail mapper gets the
        // same parental control service, so its rating text and decoration match.
        programDetailJsonMapper = new ProgramDetailJsonMapper(parentalControlService);
        trendingProgramScheduleJsonMapper = new TrendingProgramScheduleJsonMapper();
    }

    @Override
    protected TrendingProgram doMapObject(SCRATCHJsonNode jsonNode)
    {
        // doMapObject is called directly on the nested program node, which is already parsed JSON.
        return TrendingProgramImpl.builder()
                    .programDetail(programDetailJsonMapper.doMapObject(jsonNode.getNode("program")))
                    .schedules(trendingProgramScheduleJsonMapper.mapObjectList(jsonNode.getNodes("channels")))
                    .build();
    }

}
