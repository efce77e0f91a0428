/*
 * Maps SupplierIdDto objects to and from JSON nodes under the keys supplier and supplierId, with
 * the instance overrides delegating to the static methods.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class SupplierIdDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SupplierIdDto> {

    @Override
    public SupplierIdDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(SupplierIdDto object) {
        return fromObject(object).toString();
    }

    /**
     * Both fields are read as nullable and no validation follows applyDefaults, so a node lacking
     * either key still yields an object with that field null.
     */
    public static SupplierIdDto toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        SupplierIdDtoImpl result = new SupplierIdDtoImpl();
        result.setSupplier(node.getNullableString("supplier"));
        result.setSupplierId(node.getNullableString("supplierId"));
        result.applyDefaults();
        return result;
    }

    public static SCRATCHJsonNode fromObject(SupplierIdDto object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes into and returns the caller's node; the node is checked first, so a null node fails
     * even for a null object, which otherwise returns null.
     */
    public static SCRATCHJsonNode fromObject(SupplierIdDto object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("supplier", object.getSupplier());
        node.set("supplierId", object.getSupplierId());
        return node;
    }

}
