/*
 * Converts series-recording update bodies to and from JSON. toObject reads each field into a new
 * Impl, turning the two retention strings into enums by key; fromObject writes them back under the
 * same keys, including endPadding for endPaddingInSeconds. keepUntil is written as its key
 * directly, while keepAtMost goes through a shared static serializer.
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

public class UpdateRecordingSeriesRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateRecordingSeriesRequestBody> {

    /**
     * One serializer instance is shared by every call; it has to be static because fromObject is
     * static.
     */
    private static KeepAtMost.Serializer keepAtMostSerializer = new KeepAtMost.Serializer();

    @Override
    public UpdateRecordingSeriesRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateRecordingSeriesRequestBody updateRecordingSeriesRequestBody) {
        return fromObject(updateRecordingSeriesRequestBody).toString();
    }

    /**
     * A null node yields a null body.
     */
    public static UpdateRecordingSeriesRequestBody toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        UpdateRecordingSeriesRequestBodyImpl updateRecordingSeriesRequestBody = new UpdateRecordingSeriesRequestBodyImpl();
        updateRecordingSeriesRequestBody.setChannelId(jsonNode.getNullableString("channelId"));
        updateRecordingSeriesRequestBody.setProgramId(jsonNode.getNullableString("programId"));
        updateRecordingSeriesRequestBody.setSeriesId(jsonNode.getNullableString("seriesId"));
        // The int fields are read with getInt, while the string fields use getNullableString.
        updateRecordingSeriesRequestBody.setEndPaddingInSeconds(jsonNode.getInt("endPadding"));
        updateRecordingSeriesRequestBody.setChannelNumber(jsonNode.getInt("channelNumber"));
        // The key is looked up among KeepUntil.values(), with null passed as the third, default
        // argument; the next line does the same for KeepAtMost.
        updateRecordingSeriesRequestBody.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepUntil"), KeepUntil.values(), null));
        updateRecordingSeriesRequestBody.setKeepAtMost(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepAtMost"), KeepAtMost.values(), null));
        updateRecordingSeriesRequestBody.setShowTypeChoice(jsonNode.getNullableString("showTypeChoice"));
        updateRecordingSeriesRequestBody.setStartTimeChoice(jsonNode.getNullableString("startTimeChoice"));

        // Defaults are applied only after every field has been read.
        updateRecordingSeriesRequestBody.applyDefaults();
        return updateRecordingSeriesRequestBody;
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingSeriesRequestBody updateRecordingSeriesRequestBody) {
        return fromObject(updateRecordingSeriesRequestBody, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateRecordingSeriesRequestBody updateRecordingSeriesRequestBody, SCRATCHMutableJsonNode jsonNode) {
        // The node is validated before the body, so a null node fails even when the body is null.
        Validate.notNull(jsonNode);

        if (updateRecordingSeriesRequestBody == null) {
            return null;
        }

        jsonNode.set("channelId", updateRecordingSeriesRequestBody.channelId());
        jsonNode.set("programId", updateRecordingSeriesRequestBody.programId());
        jsonNode.set("seriesId", updateRecordingSeriesRequestBody.seriesId());
        jsonNode.set("endPadding", updateRecordingSeriesRequestBody.endPaddingInSeconds());
        jsonNode.set("channelNumber", updateRecordingSeriesRequestBody.channelNumber());
        // A null keepUntil writes null instead of calling getKey.
        jsonNode.set("keepUntil", updateRecordingSeriesRequestBody.keepUntil() != null ? updateRecordingSeriesRequestBody.keepUntil().getKey() : null);
        // keepAtMost is written by the shared serializer, while toObject reads it back by key
        // through fromKey.
        keepAtMostSerializer.serialize(jsonNode, "keepAtMost", updateRecordingSeriesRequestBody.keepAtMost());
        jsonNode.set("showTypeChoice", updateRecordingSeriesRequestBody.showTypeChoice());
        jsonNode.set("startTimeChoice", updateRecordingSeriesRequestBody.startTimeChoice());

        return jsonNode;
    }
}
