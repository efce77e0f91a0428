/*
 * Converts one presentation asset between a JSON node with "quality" and "id" and a
 * RetailDemoModelPresentationAsset. Reading matches the quality string against the Quality keys
 * and validates both fields. Writing emits the key string and the id.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RetailDemoModelPresentationAssetMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelPresentationAsset> {

    @Override
    public RetailDemoModelPresentationAsset mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RetailDemoModelPresentationAsset object) {
        return fromObject(object).toString();
    }

    public static RetailDemoModelPresentationAsset toObject(SCRATCHJsonNode jsonNode) {
        // A null node gives null rather than an empty asset.
        if (jsonNode == null) {
            return null;
        }
        final RetailDemoModelPresentationAssetImpl object = new RetailDemoModelPresentationAssetImpl();
        // Quality is read with getString and matched against each Quality key, with null passed as
        // the last argument to fromKey. Id is read with getNullableString. If either ends up null,
        // validateNonnull below throws.
        object.setQuality(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("quality"), RetailDemoModelPresentationAsset.Quality.values(), null));
		object.setId(jsonNode.getNullableString("id"));

        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelPresentationAsset object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelPresentationAsset object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        // Quality is written as its key, so UHD becomes "uhd"; a null quality is written as null.
        node.set("quality", object.quality() != null ? object.quality().getKey() : null);
        node.set("id", object.id());

        return node;
    }
}
