/*
 * Converts single-recording request bodies to and from JSON. toObject fills a new
 * ScheduleRecordingV5MerlinRequestBodyImpl, passing the nested programId and channelId objects to
 * SupplierIdDtoMapper and the postPadding duration to a shared ISO8601DurationSerializers, then
 * calls applyDefaults. fromObject writes the same six keys into a mutable node. mapObject and
 * objectToString wrap these two for the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ScheduleRecordingV5MerlinRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ScheduleRecordingV5MerlinRequestBody>
{
    /**
     * One static serializer is shared by every toObject and fromObject call, in both directions.
     */
    private static ISO8601DurationSerializers iso8601DurationSerializers = new ISO8601DurationSerializers();

    @Override
    public ScheduleRecordingV5MerlinRequestBody mapObject(SCRATCHJsonRootNode root)
    {
        return toObject(root.getObject());
    }

    @Override
    public String objectToString(ScheduleRecordingV5MerlinRequestBody obj)
    {
        return fromObject(obj).toString();
    }

    public static ScheduleRecordingV5MerlinRequestBody toObject(SCRATCHJsonNode node)
    {
        if (node == null)
            return null;

        ScheduleRecordingV5MerlinRequestBodyImpl instance = new ScheduleRecordingV5MerlinRequestBodyImpl();
        // The nested objects are read as whole nodes and converted by SupplierIdDtoMapper, not
        // read as plain strings.
        instance.setProgramId(SupplierIdDtoMapper.toObject(node.getNode("programId")));
        instance.setChannelId(SupplierIdDtoMapper.toObject(node.getNode("channelId")));
        instance.setTvServiceChannelId(node.getNullableString("tvServiceChannelId"));
        instance.setStartTime(node.getInstant("startTime"));
        instance.setKeepUntil(node.getNullableString("keepUntil"));
        // The serializer reads the duration from the node under this key, rather than through a
        // node getter as the other fields do.
        instance.setPostPadding(iso8601DurationSerializers.deserialize(node, "postPadding"));
        instance.applyDefaults();
        return instance;
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingV5MerlinRequestBody instance)
    {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingV5MerlinRequestBody instance, SCRATCHMutableJsonNode node)
    {
        // Checked before the null-instance test, so a null node fails even when there is nothing
        // to write.
        Validate.notNull(node);

        if (instance == null)
            return null;

        node.set("programId", SupplierIdDtoMapper.fromObject(instance.programId()));
        node.set("channelId", SupplierIdDtoMapper.fromObject(instance.channelId()));
        node.set("tvServiceChannelId", instance.tvServiceChannelId());
        node.set("startTime", instance.startTime());
        node.set("keepUntil", instance.getKeepUntil());
        // The serializer writes the duration into the node itself, unlike the keys above, which
        // are set directly.
        iso8601DurationSerializers.serialize(node, "postPadding", instance.postPadding());
        return node;
    }
}
