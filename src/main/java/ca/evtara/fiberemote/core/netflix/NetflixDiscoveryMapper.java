package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixDiscoveryMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixDiscovery>
{
    @Override
    public NetflixDiscovery mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixDiscovery object)
    {
        return fromObject(object).toString();
    }

    /**
     * Converts a JSON node to a NetflixDiscovery element.
     *
     * @param jsonNode JSON node, may be null
     * @return NetflixDiscovery instance. May be null if JSON node is null.
     *
     * @throws com.dralanor.scratch.model.SCRATCHModelNullFieldException when the JSON node does not match the constraints.
     */
    public static NetflixDiscovery toObject(SCRATCHJsonNode jsonNode)
    {
        NetflixDiscovery result = null;
        if (jsonNode != null)
        {
            NetflixDiscoveryImpl netflixDiscoveryImpl = new NetflixDiscoveryImpl();
            // A missing or null groups array is passed on to applyDefaults.
            netflixDiscoveryImpl.setGroups(NetflixGroupMapper.toList(jsonNode.getArray("groups")));
            // applyDefaults must run before validateNonnull. A null groups list is then replaced
            // by an empty list instead of causing an exception.
            result = netflixDiscoveryImpl.applyDefaults().validateNonnull();
        }
        return result;
    }

    /**
     * Converts a NetflixDiscovery element to a JSON node.
     *
     * @param netflixDiscovery Object for which the JSON node will be created, may be null
     * @return a JSON node for the given NetflixDiscovery object, may return null
     */
    public static SCRATCHJsonNode fromObject(NetflixDiscovery netflixDiscovery)
    {
        return fromObject(netflixDiscovery, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Converts a NetflixDiscovery element to a JSON node.
     *
     * @param netflixDiscovery Object for which the JSON node will be created, may be null
     * @param jsonNode JSON node in which the data will be added
     * @return a JSON node for the given NetflixDiscovery object, may return null, the node given as parameter if object is not null.
     */
    public static SCRATCHJsonNode fromObject(NetflixDiscovery netflixDiscovery, SCRATCHMutableJsonNode jsonNode)
    {
        // The target node must be non-null even when the discovery is null.
        Validate.notNull(jsonNode);
        if (netflixDiscovery != null)
        {
            // Groups are written through NetflixGroupMapper.fromList, the counterpart of toList
            // used when reading.
            jsonNode.set("groups", NetflixGroupMapper.fromList(netflixDiscovery.getGroups()));
        }
        // For a null discovery, the node passed in is left unchanged and null is returned.
        return netflixDiscovery != null ? jsonNode : null;
    }
}
