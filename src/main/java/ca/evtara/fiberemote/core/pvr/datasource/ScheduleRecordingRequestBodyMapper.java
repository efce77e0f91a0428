/*
 * Converts ScheduleRecordingRequestBody to and from JSON, using one key per property with the
 * property's own name: channelId, channelNumber, programId, startTime, endPadding and keepUntil.
 * toObject reads each key into the builder, and fromObject writes each getter back under the same
 * key, so the two directions mirror each other. mapObject and objectToString only wrap these
 * static methods.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ScheduleRecordingRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ScheduleRecordingRequestBody> {
    @Override
    public ScheduleRecordingRequestBody mapObject(SCRATCHJsonRootNode object) {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(ScheduleRecordingRequestBody object) {
        return fromObject(object).toString();
    }

    public static ScheduleRecordingRequestBody toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        ScheduleRecordingRequestBodyImpl.Builder builder = ScheduleRecordingRequestBodyImpl.builder();
        builder.channelId(json.getNullableString("channelId"));
        // The ints and the start instant use typed getters, while the three strings use
        // getNullableString.
        builder.channelNumber(json.getInt("channelNumber"));
        builder.programId(json.getNullableString("programId"));
        builder.startTime(json.getInstant("startTime"));
        builder.endPadding(json.getInt("endPadding"));
        builder.keepUntil(json.getNullableString("keepUntil"));
        return builder.build();
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingRequestBody object, SCRATCHMutableJsonNode json) {
        // The node is validated before the null-object check, so a caller must supply a node even
        // when passing a null object, which then yields null.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("channelId", object.getChannelId());
        json.set("channelNumber", object.getChannelNumber());
        json.set("programId", object.getProgramId());
        json.set("startTime", object.getStartTime());
        json.set("endPadding", object.getEndPadding());
        json.set("keepUntil", object.getKeepUntil());
        return json;
    }

}
