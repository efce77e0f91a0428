package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodAssetDynamixItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodAssetDynamixItem>
{
    /**
     * A null node maps to null; otherwise the item holds whatever PersistedVodAssetMapper returns
     * for the "asset" child.
     */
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
            instance.applyDefaults();
            return instance;
        }
    }

}
