package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class LiveScheduleDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveScheduleDynamixItem>
{
    /**
     * Auto-generated converter methods.
     * 
     */
    
    public static LiveScheduleDynamixItem toObject(SCRATCHJsonNode node)
    {
        // A null node maps to null rather than to an empty item.
        if (node == null)
            return null;
        
        LiveScheduleDynamixItemImpl object = new LiveScheduleDynamixItemImpl();
        
        object.setCallSign(node.getNullableString("callSign"));
        // The JSON key is "schedule"; the decorator reads this schedule's end time to drop
        // programs that have ended.
        object.setEpgSchedule(EpgV3ScheduleMapper.toObject(node.getNode("schedule")));
        
        return object.applyDefaults();
    }
}
