/*
 * Converts duration-based series update bodies to and from JSON. toObject reads postPadding
 * through a duration serializer, maps the retention keys to enums, applies defaults, and then
 * passes the result through validateNonnull, which throws if a required field is null. fromObject
 * writes the fields back under the same keys, using the same shared static serializers.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UpdateRecordingSeriesV5MerlinRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateRecordingSeriesV5MerlinRequestBody> {

    /**
     * Both serializers are static and shared by every call, because the conversion methods are
     * static.
     */
    private static KeepAtMost.Serializer keepAtMostSerializer = new KeepAtMost.Serializer();
    private static ISO8601DurationSerializers postPaddingSerializer = new ISO8601DurationSerializers();

    @Override
    public UpdateRecordingSeriesV5MerlinRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateRecordingSeriesV5MerlinRequestBody updateRecordingSeriesV5MerlinRequestBody) {
        return fromObject(updateRecordingSeriesV5MerlinRequestBody).toString();
    }

    public static UpdateRecordingSeriesV5MerlinRequestBody toObject(SCRATCHJsonNode jsonNode) {
        // A null node yields null and skips validation.
        if (jsonNode == null) {
            return null;
        }

        UpdateRecordingSeriesV5MerlinRequestBodyImpl updateRecordingSeriesV5MerlinRequestBody = new UpdateRecordingSeriesV5MerlinRequestBodyImpl();
        // postPadding is read from the node by the duration serializer rather than as a plain
        // string.
        updateRecordingSeriesV5MerlinRequestBody.setPostPadding(postPaddingSerializer.deserialize(jsonNode, "postPadding"));
        // Each key is looked up among its enum's values with null as the default argument; a null
        // keepUntil is then rejected by validateNonnull.
        updateRecordingSeriesV5MerlinRequestBody.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepUntil"), KeepUntil.values(), null));
        updateRecordingSeriesV5MerlinRequestBody.setKeepAtMost(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepAtMost"), KeepAtMost.values(), null));
        updateRecordingSeriesV5MerlinRequestBody.setShowTypeChoice(jsonNode.getNullableString("showTypeChoice"));
        updateRecordingSeriesV5MerlinRequestBody.setStartTimeChoice(jsonNode.getNullableString("startTimeChoice"));

        updateRecordingSeriesV5MerlinRequestBody.applyDefaults();
        // Validation runs last, so it sees the values left after defaults; a missing required
        // field throws instead of returning a partly filled body.
        return updateRecordingSeriesV5MerlinRequestBody.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingSeriesV5MerlinRequestBody updateRecordingSeriesV5MerlinRequestBody) {
        return fromObject(updateRecordingSeriesV5MerlinRequestBody, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingSeriesV5MerlinRequestBody updateRecordingSeriesV5MerlinRequestBody, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);

        // A null body returns null once the node has passed its check.
        if (updateRecordingSeriesV5MerlinRequestBody == null) {
            return null;
        }

        postPaddingSerializer.serialize(jsonNode, "postPadding", updateRecordingSeriesV5MerlinRequestBody.postPadding());
        // keepUntil is written as the enum's string key, the same key toObject maps back through
        // fromKey.
        jsonNode.set("keepUntil", updateRecordingSeriesV5MerlinRequestBody.keepUntil().getKey());
        keepAtMostSerializer.serialize(jsonNode, "keepAtMost", updateRecordingSeriesV5MerlinRequestBody.keepAtMost());
        jsonNode.set("showTypeChoice", updateRecordingSeriesV5MerlinRequestBody.showTypeChoice());
        jsonNode.set("startTimeChoice", updateRecordingSeriesV5MerlinRequestBody.startTimeChoice());

        return jsonNode;
    }
}
