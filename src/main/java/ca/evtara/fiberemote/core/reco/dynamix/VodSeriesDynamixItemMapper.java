/*
 * Maps JSON to VOD-series recommendation items through one static instance of the interface's
 * nested deserializer. Writing only validates its arguments. fromObject adds no series field, so a
 * serialized item carries no series data.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodSeriesDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodSeriesDynamixItem>
{
    @Override
    public VodSeriesDynamixItem mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodSeriesDynamixItem object)
    {
        return fromObject(object).toString();
    }

    private static VodSeriesDynamixItem.Deserializer deserializer = new VodSeriesDynamixItem.Deserializer();

    public static VodSeriesDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            VodSeriesDynamixItemImpl instance = new VodSeriesDynamixItemImpl();
            // The deserializer looks up the "series" child of node on its own, so node is passed
            // whole.
            instance.setVodSeries(deserializer.deserialize(node, "vodSeries"));
            instance.applyDefaults();
            return instance;
        }
    }

    public static SCRATCHJsonNode fromObject(VodSeriesDynamixItem object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(VodSeriesDynamixItem object, SCRATCHMutableJsonNode node)
    {
        // A null node fails here even when the item is null.
        Validate.notNull(node);
        
        // A null item gives null. Otherwise the given node comes back untouched, empty when the
        // one-argument overload created it.
        if (object == null)
            return null;
        
        // The series has a deserializer only, so it is not written.
        
        return node;
    }
}
