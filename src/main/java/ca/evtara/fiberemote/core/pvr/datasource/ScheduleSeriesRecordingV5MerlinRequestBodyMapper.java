/*
 * Maps a series-recording request body to and from JSON. The two supplier ids go through
 * SupplierIdDtoMapper and the post padding goes through a shared ISO 8601 duration serializer,
 * while the other fields use plain node getters and setters. Reading fills a
 * ScheduleSeriesRecordingV5MerlinRequestBodyImpl, applies defaults and returns what
 * validateNonnull gives back. Writing fills either a mutable node passed in by the caller or a
 * freshly created one. mapObject and objectToString adapt these static methods to the generic HTTP
 * mapper base class.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ScheduleSeriesRecordingV5MerlinRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ScheduleSeriesRecordingV5MerlinRequestBody> {

    /**
     * One serializer is shared by every instance and by the static methods. postPadding goes
     * through it in both directions instead of through node.set and a node getter.
     */
    private static ISO8601DurationSerializers iso8601DurationSerializers = new ISO8601DurationSerializers();

    @Override
    public ScheduleSeriesRecordingV5MerlinRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ScheduleSeriesRecordingV5MerlinRequestBody object) {
        return fromObject(object).toString();
    }

    public static ScheduleSeriesRecordingV5MerlinRequestBody toObject(SCRATCHJsonNode node) {
        if (node == null) { return null; }
        ScheduleSeriesRecordingV5MerlinRequestBodyImpl builder = new ScheduleSeriesRecordingV5MerlinRequestBodyImpl();
        builder.setSeriesId(SupplierIdDtoMapper.toObject(node.getNode("seriesId")));
        builder.setChannelId(SupplierIdDtoMapper.toObject(node.getNode("channelId")));
        builder.setTvServiceChannelId(node.getNullableString("tvServiceChannelId"));
        builder.setOriginalStartTime(node.getInstant("originalStartTime"));
        builder.setPostPadding(iso8601DurationSerializers.deserialize(node, "postPadding"));
        builder.setKeepUntil(node.getNullableString("keepUntil"));
        // keepAtMost is read with the nullable int getter here, while the timer body mapper reads
        // its keepAtMost with plain getInt.
        builder.setKeepAtMost(node.getNullableInt("keepAtMost"));
        builder.setStartTimeChoice(node.getNullableString("startTimeChoice"));
        builder.setShowTypeChoice(node.getNullableString("showTypeChoice"));
        // applyDefaults runs before validateNonnull, so the check sees the object as it stands
        // after applyDefaults.
        builder.applyDefaults();
        return builder.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(ScheduleSeriesRecordingV5MerlinRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ScheduleSeriesRecordingV5MerlinRequestBody object, SCRATCHMutableJsonNode node) {
        // A null node is rejected before the null-object check. A null object then returns null
        // rather than an empty node.
        Validate.notNull(node);
        if (object == null) { return null; }
        node.set("seriesId", SupplierIdDtoMapper.fromObject(object.seriesId()));
        node.set("channelId", SupplierIdDtoMapper.fromObject(object.channelId()));
        node.set("tvServiceChannelId", object.tvServiceChannelId());
        node.set("originalStartTime", object.originalStartTime());
        iso8601DurationSerializers.serialize(node, "postPadding", object.postPadding());
        node.set("keepUntil",object.keepUntil());
        node.set("keepAtMost", object.keepAtMost());
        node.set("startTimeChoice",object.startTimeChoice());
        node.set("showTypeChoice",object.showTypeChoice());
        return node;
    }

}
