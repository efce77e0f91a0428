/*
 * Converts an UpdateRecordedRecordingRequestBody to and from JSON under six keys. KeepUntil
 * travels as its key string, and endPadding is written only when present, so the JSON shape
 * depends on which optional values are set. The instance methods wrap the static conversions for
 * the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UpdateRecordedRecordingRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateRecordedRecordingRequestBody> {

    @Override
    public UpdateRecordedRecordingRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateRecordedRecordingRequestBody object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. channelNumber is read with getInt, while the other values use
     * nullable or instant getters.
     */
    public static UpdateRecordedRecordingRequestBody toObject(SCRATCHJsonNode node) {
        if (node == null) { return null; }

        UpdateRecordedRecordingRequestBodyImpl builder = new UpdateRecordedRecordingRequestBodyImpl();
        builder.setChannelId(node.getNullableString("channelId"));
        builder.setProgramId(node.getNullableString("programId"));
        builder.setChannelNumber(node.getInt("channelNumber"));
        builder.setStartTime(node.getInstant("startTime"));
        // keepUntil is read with the nullable variant, and looked up among
        // KeepUntil keys; null is passed as the fallback.
        builder.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(node.getNullableString("keepUntil"), KeepUntil.values(), null));
        builder.setEndPadding(node.getNullableInt("endPadding"));
        builder.applyDefaults();
        return builder;
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordedRecordingRequestBody object) {
        // Writes into a new mutable node created by the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordedRecordingRequestBody object, SCRATCHMutableJsonNode node) {
        // The node is validated before the null-object check, so a null node fails even when the
        // object is null.
        Validate.notNull(node);
        if (object == null) { return null; }

        node.set("channelId", object.channelId());
        node.set("programId", object.programId());
        node.set("channelNumber", object.channelNumber());
        node.set("startTime", object.startTime());
        // Writes the enum's key, which is the same string toObject looks up. A null keepUntil is
        // still written, as null.
        node.set("keepUntil", object.keepUntil() != null ? object.keepUntil().getKey() : null);
        // The endPadding key is left out entirely when the value is null, unlike keepUntil.
        if (object.endPadding() != null) {
            node.set("endPadding", object.endPadding());
        }
        return node;
    }
}
