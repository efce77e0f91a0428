/*
 * Maps JSON to VOD-provider recommendation items through the interface's nested deserializer, held
 * in one static instance that every call shares. Writing goes one way only. fromObject returns the
 * node without adding a provider field, so the output of objectToString holds no provider data.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodProviderDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodProviderDynamixItem>
{
    @Override
    public VodProviderDynamixItem mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodProviderDynamixItem object)
    {
        return fromObject(object).toString();
    }

    private static VodProviderDynamixItem.Deserializer deserializer = new VodProviderDynamixItem.Deserializer();

    public static VodProviderDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            VodProviderDynamixItemImpl instance = new VodProviderDynamixItemImpl();
            // The deserializer reads the "provider" child of node itself, so the whole node is
            // passed here rather than that child.
            instance.setVodProvider(deserializer.deserialize(node, "vodProvider"));
            instance.applyDefaults();
            return instance;
        }
    }

    public static SCRATCHJsonNode fromObject(VodProviderDynamixItem object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(VodProviderDynamixItem object, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the item, so a null node fails even for a null item.
        Validate.notNull(node);
        
        // A null item gives null. A non-null item gives back the given node unchanged, which is
        // empty when it came from the one-argument overload.
        if (object == null)
            return null;
        
        // The provider has a deserializer only, so it is not written.
        
        return node;
    }
}
