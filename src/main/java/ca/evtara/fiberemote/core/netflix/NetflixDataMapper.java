package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixData>
{
    @Override
    public NetflixData mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixData object)
    {
        return fromObject(object).toString();
    }

    /**
     * Converts a JSON node to a NetflixData element.
     *
     * @param jsonNode JSON node, may be null
     * @return NetflixData instance. May be null if JSON node is null.
     *
     * @throws com.dralanor.scratch.model.SCRATCHModelNullFieldException when the JSON node does not match the constraints.
     */
    public static NetflixData toObject(SCRATCHJsonNode jsonNode)
    {
        NetflixData result = null;
        if (jsonNode != null)
        {
            NetflixDataImpl dataImpl = new NetflixDataImpl();
            // If getNode gives null, the discovery is null and stays null after applyDefaults.
            dataImpl.setDiscovery(NetflixDiscoveryMapper.toObject(jsonNode.getNode("discovery")));
            result = dataImpl.applyDefaults();
        }
        return result;
    }

    /**
     * Converts a NetflixData element to a JSON node.
     *
     * @param data Object for which the JSON node will be created, may be null
     * @return a JSON node for the given NetflixData object, may return null
     */
    public static SCRATCHJsonNode fromObject(NetflixData data)
    {
        return fromObject(data, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Converts a NetflixData element to a JSON node.
     *
     * @param data Object for which the JSON node will be created, may be null
     * @param jsonNode JSON node in which the data will be added
     * @return a JSON node for the given NetflixData object, may return null, the node given as parameter if object is not null.
     */
    public static SCRATCHJsonNode fromObject(NetflixData data, SCRATCHMutableJsonNode jsonNode)
    {
        // The target node must be non-null even when data is null.
        Validate.notNull(jsonNode);
        if (data != null)
        {
            // A null discovery is written as whatever NetflixDiscoveryMapper returns for null.
            jsonNode.set("discovery", NetflixDiscoveryMapper.fromObject(data.getDiscovery()));
        }
        // For null data, the node passed in is left unchanged and null is returned.
        return data != null ? jsonNode : null;
    }
}
