package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodProviderDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodProviderDynamixItem>
{
    private static VodProviderDynamixItem.Deserializer deserializer = new VodProviderDynamixItem.Deserializer();

    /**
     * A null node gives null. Otherwise the provider comes from the node's "provider" child,
     * whatever prefix is passed.
     */
    public static VodProviderDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            VodProviderDynamixItemImpl instance = new VodProviderDynamixItemImpl();
            instance.setVodProvider(deserializer.deserialize(node, "vodProvider"));
            instance.applyDefaults();
            return instance;
        }
    }

}
