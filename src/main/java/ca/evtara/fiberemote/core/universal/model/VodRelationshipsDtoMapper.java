/*
 * Converts VodRelationshipsDto to and from JSON nodes using the keys "uaId", "uhdId" and "hdId".
 * Reading fills a VodRelationshipsDtoImpl, applies defaults to absent ids and then runs the
 * nonnull check. Writing copies the three getters onto a mutable node, either a fresh one or one
 * the caller supplies.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodRelationshipsDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodRelationshipsDto> {

    @Override
    public VodRelationshipsDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodRelationshipsDto object) {
        // The object must not be null: fromObject returns null for null input, and calling
        // toString on that throws.
        return fromObject(object).toString();
    }

    public static VodRelationshipsDto toObject(SCRATCHJsonNode objectNode) {
        if (objectNode == null) {
            return null;
        }
        VodRelationshipsDtoImpl vodRelationshipsDto = new VodRelationshipsDtoImpl();
        vodRelationshipsDto.setUaId(objectNode.getNullableString("uaId"));
        vodRelationshipsDto.setUhdId(objectNode.getNullableString("uhdId"));
        vodRelationshipsDto.setHdId(objectNode.getNullableString("hdId"));
        vodRelationshipsDto.applyDefaults();
        // Because applyDefaults runs first, a missing key gets its default instead of failing; the
        // check throws SCRATCHModelNullFieldException only if an id is still null after defaults.
        return vodRelationshipsDto.validateNonnull();
    }


    public static SCRATCHJsonNode fromObject(VodRelationshipsDto input) {
        return fromObject(input, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodRelationshipsDto input, SCRATCHMutableJsonNode objectNode) {
        // The target node is checked before the input, so a null target fails even when the input
        // is null.
        Validate.notNull(objectNode);

        if (input == null) {
            return null;
        }

        objectNode.set("uaId", input.getUaId());
        objectNode.set("uhdId", input.getUhdId());
        objectNode.set("hdId", input.getHdId());
        return objectNode;
    }
}
