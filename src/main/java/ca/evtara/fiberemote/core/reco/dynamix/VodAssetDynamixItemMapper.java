/*
 * Converts between JSON nodes and VOD-asset recommendation items in both directions. Reading
 * builds an implementation object whose asset comes from the "asset" child node through
 * PersistedVodAssetMapper, and writing puts the asset back under the same key. The two instance
 * methods delegate to static helpers, which can be called without a mapper instance.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodAssetDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodAssetDynamixItem>
{
    @Override
    public VodAssetDynamixItem mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodAssetDynamixItem object)
    {
        return fromObject(object).toString();
    }

    public static VodAssetDynamixItem toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            VodAssetDynamixItemImpl instance = new VodAssetDynamixItemImpl();
            instance.setVodAsset(PersistedVodAssetMapper.toObject(node.getNode("asset")));
            // Defaults are applied only after the asset has been set, and then the instance is
            // returned.
            instance.applyDefaults();
            return instance;
        }
    }

    public static SCRATCHJsonNode fromObject(VodAssetDynamixItem object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(VodAssetDynamixItem object, SCRATCHMutableJsonNode node)
    {
        // The target node is checked before the null item, so a null node fails even when the item
        // is null.
        Validate.notNull(node);
        
        // A null item yields null instead of the supplied node, so nothing is written to it.
        if (object == null)
            return null;
        
        node.set("asset", PersistedVodAssetMapper.fromObject(object.getVodAsset()));
        
        return node;
    }
}
