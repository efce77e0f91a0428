package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class LiveChannelDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveChannelDynamixItem>
{
    /**
     * Auto-generated converter methods.
     * 
     */
    
    public static LiveChannelDynamixItem toObject(SCRATCHJsonNode node)
    {
        // A null node maps to null rather than to an item with no call sign.
        if (node == null)
            return null;
        
        LiveChannelDynamixItemImpl object = new LiveChannelDynamixItemImpl();
        
        // The call sign is what the decorator uses to look up the channel.
        object.setCallSign(node.getNullableString("callSign"));
        
        return object.applyDefaults();
    }
}
