/*
 * Converts a UniversalAssetId to and from a JSON node with the keys supplier and supplierId.
 * Reading builds a UniversalAssetIdImpl, fills defaults, then validates. Writing copies both
 * getters into a node, so any UniversalAssetId implementation can be written.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UniversalAssetIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UniversalAssetId> {

    @Override
    public UniversalAssetId mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UniversalAssetId object) {
        return fromObject(object).toString();
    }

    public static UniversalAssetId toObject(SCRATCHJsonNode json) {
        // Null input gives null, so a null node becomes a null id instead of a defaulted one.
        if (json == null) {
            return null;
        }
        UniversalAssetIdImpl universalAssetId = new UniversalAssetIdImpl();
        universalAssetId.setSupplier(json.getNullableString("supplier"));
        universalAssetId.setSupplierId(json.getNullableString("supplierId"));
        universalAssetId.applyDefaults();
        return universalAssetId.validateNonnull();
    }

    /**
     * json is checked first; a null id then returns null, not the node that was passed in.
     */
    public static SCRATCHJsonNode fromObject(UniversalAssetId object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);

        if (object == null) {
            return null;
        }

        json.set("supplier", object.getSupplier());
        json.set("supplierId", object.getSupplierId());

        return json;
    }

    public static SCRATCHJsonNode fromObject(UniversalAssetId object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

}
