/*
 * Converts a ScheduleTimerRequestBody to and from JSON nodes using the same nine keys in both
 * directions, so a body written by fromObject reads back with the same values through toObject.
 * The instance methods plug the static conversions into the generic HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ScheduleTimerRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ScheduleTimerRequestBody> {

    @Override
    public ScheduleTimerRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ScheduleTimerRequestBody object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. Strings are read with the nullable getters, while the four int
     * fields use getInt. The result is the filled instance itself, not a separate copy.
     */
    public static ScheduleTimerRequestBody toObject(SCRATCHJsonNode node) {
        if (node == null) { return null; }

        ScheduleTimerRequestBodyImpl builder = new ScheduleTimerRequestBodyImpl();
        builder.setTimerId(node.getNullableString("timerId"));
        builder.setChannelId(node.getNullableString("channelId"));
        builder.setStartTime(node.getInstant("startTime"));
        builder.setFrequency(node.getNullableString("frequency"));
        builder.setKeepAtMost(node.getInt("keepAtMost"));
        builder.setStartPadding(node.getInt("startPadding"));
        builder.setEndPadding(node.getInt("endPadding"));
        builder.setKeepUntil(node.getNullableString("keepUntil"));
        builder.setPriority(node.getInt("priority"));

        builder.applyDefaults();
        return builder;
    }

    /**
     * Writes into a fresh mutable node created by the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(ScheduleTimerRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is checked before the object, so a null node fails even when the object is null. A
     * null object returns null instead of the node.
     */
    public static SCRATCHJsonNode fromObject(ScheduleTimerRequestBody object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) { return null; }

        node.set("timerId", object.timerId());
        node.set("channelId", object.channelId());
        node.set("startTime", object.startTime());
        node.set("frequency", object.frequency());
        node.set("keepAtMost", object.keepAtMost());
        node.set("startPadding", object.startPadding());
        node.set("endPadding", object.endPadding());
        node.set("keepUntil", object.keepUntil());
        node.set("priority", object.priority());
        return node;
    }
}
