/*
 * Converts update recording request bodies between JSON nodes and objects. toObject reads
 * postPadding through the shared ISO8601 duration serializer and keepUntil as a nullable string,
 * and fromObject writes the same two keys back. mapObject and objectToString adapt these static
 * helpers to the base mapper.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UpdateRecordingV5MerlinRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateRecordingV5MerlinRequestBody> {

    @Override
    public UpdateRecordingV5MerlinRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateRecordingV5MerlinRequestBody object) {
        return fromObject(object).toString();
    }

    private static ISO8601DurationSerializers serializer = new ISO8601DurationSerializers();

    public static UpdateRecordingV5MerlinRequestBody toObject(SCRATCHJsonNode node) {
        // A missing node yields a null body rather than an empty one.
        if (node == null) return null;

        UpdateRecordingV5MerlinRequestBodyImpl target = new UpdateRecordingV5MerlinRequestBodyImpl();
        target.setPostPadding(serializer.deserialize(node, "postPadding"));
        target.setKeepUntil(node.getNullableString("keepUntil"));

        target.applyDefaults();
        return target;
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingV5MerlinRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingV5MerlinRequestBody source, SCRATCHMutableJsonNode node) {
        // The node is checked before the source, so a null node fails even when the source is
        // null; a null source returns null and leaves the node unwritten.
        Validate.notNull(node);
        if (source == null) return null;

        serializer.serialize(node, "postPadding", source.postPadding());
        node.set("keepUntil", source.keepUntil());

        return node;
    }
}
