package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Auto-generated support class for deserialization of DynamixItem subclasses.
 * 
 * @generated
 */
/* package */class DynamixItemDeserializer
{
    /**
     * @generated
     */
    public DynamixItemDeserializer()
    {
    }
    
    /**
     * @generated
     */
    public DynamixItem deserialize(SCRATCHJsonNode node, String typeNodeName)
    {
        // * reads type from the node
        // * fetches the sub-item node with the given name
        // * invokes the object mapper matching the type
        // * returns the subclass DynamixItem
        
        final DynamixItemType typeValue = new DynamixItemType.Deserializer().deserialize(node, "type");
        final SCRATCHJsonNode itemNode = node.getNode(typeNodeName);
        final DynamixItem value;
        
        switch (typeValue)
        {
            case LIVE_CHANNEL:
                value = LiveChannelDynamixItemMapper.toObject(itemNode);
                break;
            
            case LIVE_SCHEDULE:
                value = LiveScheduleDynamixItemMapper.toObject(itemNode);
                break;
            
            case VOD_ASSET:
                value = VodAssetDynamixItemMapper.toObject(itemNode);
                break;
            
            case VOD_SERIES:
                value = VodSeriesDynamixItemMapper.toObject(itemNode);
                break;
            
            case VOD_PROVIDER:
                value = VodProviderDynamixItemMapper.toObject(itemNode);
                break;
            
            default:
                value = null;
                break;
        }
        
        return value;
    }
    
}
