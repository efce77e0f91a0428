/*
 * Converts a live schedule recommendation item to and from JSON. The item is a "callSign" string
 * plus a nested "schedule" object, which EpgV3ScheduleMapper reads and writes. The instance
 * methods mapObject and objectToString wrap the static converters.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class LiveScheduleDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveScheduleDynamixItem>
{
    @Override
    public LiveScheduleDynamixItem mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LiveScheduleDynamixItem object)
    {
        return fromObject(object).toString();
    }

    /**
     * Auto-generated converter methods.
     * 
     */
    
    public static LiveScheduleDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
            return null;
        
        LiveScheduleDynamixItemImpl object = new LiveScheduleDynamixItemImpl();
        
        object.setCallSign(node.getNullableString("callSign"));
        // The JSON key is "schedule" although the property is epgSchedule. The nested node is
        // handed to EpgV3ScheduleMapper unchanged.
        object.setEpgSchedule(EpgV3ScheduleMapper.toObject(node.getNode("schedule")));
        
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(LiveScheduleDynamixItem object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(LiveScheduleDynamixItem object, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the object, so a null node is rejected even when object is
        // null.
        Validate.notNull(node);
        
        if (object == null)
            return null;
        
        node.set("callSign", object.getCallSign());
        // The schedule is written under the same "schedule" key that toObject reads, so a written
        // item reads back with its schedule.
        node.set("schedule", EpgV3ScheduleMapper.fromObject(object.getEpgSchedule()));
        
        return node;
    }
}
