/*
 * Converts between JSON nodes and continue-enjoying models: toObject reads "assetId" into a new
 * VoiceSearchContinueEnjoyingImpl, applies defaults and validates it, and fromObject writes the id
 * back into a mutable node.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VoiceSearchContinueEnjoyingMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VoiceSearchContinueEnjoying> {

    @Override
    public VoiceSearchContinueEnjoying mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VoiceSearchContinueEnjoying object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null, but a node without "assetId", or with a null value there, fails in
     * validateNonnull with SCRATCHModelNullFieldException.
     */
    public static VoiceSearchContinueEnjoying toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        VoiceSearchContinueEnjoyingImpl object = new VoiceSearchContinueEnjoyingImpl();
        object.setAssetId(node.getNullableString("assetId"));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(VoiceSearchContinueEnjoying object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * previousNode is validated before the null check, so it must be non-null even when object is
     * null; a null object returns null and leaves the node unchanged.
     */
    public static SCRATCHJsonNode fromObject(VoiceSearchContinueEnjoying object, SCRATCHMutableJsonNode previousNode) {
        Validate.notNull(previousNode);
        if (object == null) {
            return null;
        }
        previousNode.set("assetId", object.getAssetId());
        return previousNode;
    }
}
