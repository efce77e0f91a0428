/*
 * Converts between the subscriber-id model and JSON nodes in both directions. Parsing reads only
 * the "subscriberId" field into a new NSIIdImpl. Serializing writes that one field into a given or
 * freshly created mutable node.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NSIIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NSIId> {

    @Override
    public NSIId mapObject(SCRATCHJsonRootNode input) {
        // When getObject returns null, toObject returns null instead of building an instance.
        return toObject(input.getObject());
    }

    @Override
    public String objectToString(NSIId input) {
        return fromObject(input).toString();
    }

    /**
     * Builds instance of NSIId from SCRATCHJsonNode.
     */
    public static NSIId toObject(final SCRATCHJsonNode inputNode) {
        if (inputNode == null) {
            return null;
        }

        final NSIIdImpl object = new NSIIdImpl();
        // Any other JSON fields are ignored.
        object.setSubscriberId(inputNode.getNullableString("subscriberId"));
        object.applyDefaults();

        return object;
    }

    /**
     * Builds SCRATCHJsonNode from NSIId.
     */
    public static SCRATCHJsonNode fromObject(final NSIId object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Builds SCRATCHJsonNode from NSIId using the provided mutableNode
     */
    public static SCRATCHJsonNode fromObject(final NSIId object, final SCRATCHMutableJsonNode mutableNode) {
        // Checked before the null-object test, so a null node fails even when object is null.
        Validate.notNull(mutableNode);

        if (object == null) {
            return null;
        }

        // Written even when the id is null.
        mutableNode.set("subscriberId", object.getSubscriberId());

        return mutableNode;
    }

}
