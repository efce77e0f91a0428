/*
 * Maps checkout request bodies to and from JSON with the keys "tvAccount" and "npvrToken";
 * "tvAccount" feeds the tvAccountId property. toObject returns null for a null node. fromObject
 * writes into a given mutable node, or into a fresh one from the configured JSON factory.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RecordingAssetCheckoutRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RecordingAssetCheckoutRequestBody> {
    @Override
    public RecordingAssetCheckoutRequestBody mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RecordingAssetCheckoutRequestBody object) {
        return fromObject(object).toString();
    }

    public static RecordingAssetCheckoutRequestBody toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RecordingAssetCheckoutRequestBodyImpl mappedObject = new RecordingAssetCheckoutRequestBodyImpl();
        mappedObject.setTvAccountId(node.getNullableString("tvAccount"));
        mappedObject.setNpvrToken(node.getNullableString("npvrToken"));
        mappedObject.applyDefaults();
        return mappedObject;
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetCheckoutRequestBody object) {
        // Creates a new empty mutable node on each call, so separate serializations never share an
        // output tree.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetCheckoutRequestBody object, SCRATCHMutableJsonNode node) {
        // Runs before the null-object check, so a null target node fails validation even when
        // there is nothing to write. A null object then yields null rather than the node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("tvAccount", object.tvAccountId());
        node.set("npvrToken", object.npvrToken());
        return node;
    }

}
