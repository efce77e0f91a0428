package ca.evtara.fiberemote.core.reco.dynamix;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodSeriesDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodSeriesDynamixItem>
{
    private static VodSeriesDynamixItem.Deserializer deserializer = new VodSeriesDynamixItem.Deserializer();

    /**
     * A null node gives null. Otherwise the series comes from the node's "series" child, whatever
     * prefix is passed.
     */
    public static VodSeriesDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            VodSeriesDynamixItemImpl instance = new VodSeriesDynamixItemImpl();
            instance.setVodSeries(deserializer.deserialize(node, "vodSeries"));
            instance.applyDefaults();
            return instance;
        }
    }

}
