/*
 * Converts a live channel recommendation item to and from JSON, where it is a single "callSign"
 * field. The instance methods mapObject and objectToString wrap the static toObject and
 * fromObject.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class LiveChannelDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveChannelDynamixItem>
{
    @Override
    public LiveChannelDynamixItem mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LiveChannelDynamixItem object)
    {
        return fromObject(object).toString();
    }

    /**
     * Auto-generated converter methods.
     * 
     */
    
    public static LiveChannelDynamixItem toObject(SCRATCHJsonNode node)
    {
        // A null node maps to a null item rather than to an empty one.
        if (node == null)
            return null;
        
        LiveChannelDynamixItemImpl object = new LiveChannelDynamixItemImpl();
        
        object.setCallSign(node.getNullableString("callSign"));
        
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(LiveChannelDynamixItem object)
    {
        // Writes into a fresh mutable node created by the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(LiveChannelDynamixItem object, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the object, so a null node is rejected even when object is
        // null.
        Validate.notNull(node);
        
        if (object == null)
            return null;
        
        node.set("callSign", object.getCallSign());
        
        return node;
    }
}
