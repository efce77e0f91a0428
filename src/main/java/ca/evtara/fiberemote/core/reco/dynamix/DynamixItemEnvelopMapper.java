package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamixItemEnvelopMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DynamixItemEnvelop>
{
    @Override
    public DynamixItemEnvelop mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DynamixItemEnvelop object)
    {
        return fromObject(object).toString();
    }

    /**
     * Deserializer for the type field.
     * 
     * @generated
     */
    private static DynamixItemType.Deserializer typeDeserializer = new DynamixItemType.Deserializer();
    
    /**
     * Deserializer for the item field.
     * 
     * @generated
     */
    private static DynamixItemDeserializer itemDeserializer = new DynamixItemDeserializer();
    
    /**
     * Auto-generated array mapper for the DynamixItemEnvelop object.
     * 
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<DynamixItemEnvelop>>
    {
        @Override
        public List<DynamixItemEnvelop> mapObject(SCRATCHJsonRootNode jsonRootNode)
        {
            return DynamixItemEnvelopMapper.toList(jsonRootNode.getArray());
        }
        
        @Override
        public String objectToString(List<DynamixItemEnvelop> dynamixItemEnvelopList)
        {
            return DynamixItemEnvelopMapper.fromList(dynamixItemEnvelopList).toString();
        }
    }
    
    /**
     * Auto-generated converter methods.
     * 
     */
    
    /**
     * @generated
     */
    public static DynamixItemEnvelop toObject(SCRATCHJsonNode node)
    {
        if (node == null)
            return null;
        
        DynamixItemEnvelopImpl object = new DynamixItemEnvelopImpl();
        
        object.setType(typeDeserializer.deserialize(node, "type"));
        object.setItem(itemDeserializer.deserialize(node, "item"));
        
        return object.applyDefaults();
    }
    
    /**
     * @generated
     */
    public static List<DynamixItemEnvelop> toList(SCRATCHJsonArray array)
    {
        if (array == null)
            return null;
        
        List<DynamixItemEnvelop> list = new ArrayList<DynamixItemEnvelop>();
        for (int i = 0; i < array.size(); ++i)
            list.add(toObject(array.getNode(i)));
        
        return Collections.unmodifiableList(list);
    }
    
    /**
     * @generated
     */
    public static SCRATCHJsonNode fromObject(DynamixItemEnvelop object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    /**
     * @generated
     */
    public static SCRATCHJsonNode fromObject(DynamixItemEnvelop object, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        
        if (object == null)
            return null;
        
        node.set("type", object.getType() != null ? object.getType().getKey() : null);
        // The item goes through the mapper that itemDeserializer picks for its type. VOD series and
        // provider items are not written: their mappers write no series or provider, and an empty
        // series item would throw when read back.
        if (object.getType() == DynamixItemType.LIVE_CHANNEL)
            node.set("item", LiveChannelDynamixItemMapper.fromObject((LiveChannelDynamixItem) object.getItem()));
        else if (object.getType() == DynamixItemType.LIVE_SCHEDULE)
            node.set("item", LiveScheduleDynamixItemMapper.fromObject((LiveScheduleDynamixItem) object.getItem()));
        else if (object.getType() == DynamixItemType.VOD_ASSET)
            node.set("item", VodAssetDynamixItemMapper.fromObject((VodAssetDynamixItem) object.getItem()));
        
        return node;
    }
    
    /**
     * @generated
     */
    public static SCRATCHJsonArray fromList(List<DynamixItemEnvelop> list)
    {
        if (list == null)
            return null;
        
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (final DynamixItemEnvelop item : list)
            array.add(fromObject(item));
        
        return array;
    }
}
