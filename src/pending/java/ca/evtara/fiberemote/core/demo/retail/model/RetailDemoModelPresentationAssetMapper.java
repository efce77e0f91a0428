package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class RetailDemoModelPresentationAssetMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelPresentationAsset> {

    public static RetailDemoModelPresentationAsset toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        final RetailDemoModelPresentationAssetImpl object = new RetailDemoModelPresentationAssetImpl();
        // An unknown or absent quality maps to the null default, so validateNonnull rejects the
        // asset instead of picking a quality. A missing id is rejected the same way.
        object.setQuality(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("quality"), RetailDemoModelPresentationAsset.Quality.values(), null));
		object.setId(jsonNode.getNullableString("id"));

        object.applyDefaults();
        return object.validateNonnull();
    }

}
