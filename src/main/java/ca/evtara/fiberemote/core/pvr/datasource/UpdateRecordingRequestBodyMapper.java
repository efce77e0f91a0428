/*
 * Converts an update-recording request body to and from JSON, carrying only its keepUntil string.
 * Parsing goes through toObject, which fills a new Impl and applies its defaults; writing goes
 * through fromObject, which fills a fresh mutable node unless the caller passes one in.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UpdateRecordingRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateRecordingRequestBody> {

    public UpdateRecordingRequestBodyMapper() {
    }

    @Override
    public UpdateRecordingRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        // Hands the root's object node to the static parser, so instance and static callers share
        // one conversion.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateRecordingRequestBody updateRecordingRequestBody) {
        return fromObject(updateRecordingRequestBody).toString();
    }

    /**
     * A null node yields a null body rather than an empty one.
     */
    public static UpdateRecordingRequestBody toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        UpdateRecordingRequestBodyImpl updateRecordingRequestBody = new UpdateRecordingRequestBodyImpl();
        updateRecordingRequestBody.setKeepUntil(jsonNode.getNullableString("keepUntil"));

        // Defaults are applied only after the field has been read from the node.
        updateRecordingRequestBody.applyDefaults();
        return updateRecordingRequestBody;
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingRequestBody updateRecordingRequestBody) {
        return fromObject(updateRecordingRequestBody, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingRequestBody updateRecordingRequestBody, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before the body, so a null node fails even when the body is null; a
        // null body returns null, not an empty node.
        Validate.notNull(jsonNode);

        if (updateRecordingRequestBody == null) {
            return null;
        }

        jsonNode.set("keepUntil", updateRecordingRequestBody.getKeepUntil());

        return jsonNode;
    }
}
