/*
 * Converts analytics events to and from JSON nodes, as single objects and as arrays, and plugs
 * those conversions into the HTTP mapper base class through mapObject and objectToString. Reading
 * always produces an AnalyticsEventImpl filled field by field through its setters, while writing
 * goes through the AnalyticsEvent getters so any implementation can be written. The JSON keys do
 * not all match the field names: name travels as "event" and params as "metadata". Map, set and
 * content conversion are delegated to shared static helpers and to AnalyticsContentMapper.
 */
package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsEventMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AnalyticsEvent> {
    @Override
    public AnalyticsEvent mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AnalyticsEvent object) {
        // Builds a fresh JSON node and returns its string form; a null event makes fromObject
        // return null, so this call then throws a NullPointerException.
        return fromObject(object).toString();
    }

    /**
     * One instance per helper is shared by all calls through static fields; the same map
     * serializer handles both the "metadata" and "context" keys.
     */
    private static AnalyticsEvent.StringObjectMapJsonSerializer stringObjectMapSerializer = new AnalyticsEvent.StringObjectMapJsonSerializer();

    private static AnalyticsEventDestination.SetSerializer destinationsSetSerializer = new AnalyticsEventDestination.SetSerializer();
    private static AnalyticsEventDestination.SetDeserializer destinationsSetDeserializer = new AnalyticsEventDestination.SetDeserializer();

    /**
     * A null array gives null, not an empty list; otherwise the result keeps array order and is
     * read-only.
     */
    public static List<AnalyticsEvent> toList(final SCRATCHJsonArray jsonNodeArray) {
        if (jsonNodeArray == null) {
            return null;
        }

        List<AnalyticsEvent> analyticsEventList = new ArrayList<AnalyticsEvent>();

        for (int i = 0; i < jsonNodeArray.size(); i++) {
            analyticsEventList.add(toObject(jsonNodeArray.getNode(i)));
        }

        return Collections.unmodifiableList(analyticsEventList);
    }

    /**
     * Returns the mutable array as built, unlike toList which wraps its result; each event is
     * written through fromObject into its own fresh node.
     */
    public static SCRATCHJsonArray fromList(final List<AnalyticsEvent> analyticsEvents) {
        if (analyticsEvents == null) {
            return null;
        }

        SCRATCHMutableJsonArray jsonNodeArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (AnalyticsEvent analyticsEvent : analyticsEvents) {
            jsonNodeArray.add(fromObject(analyticsEvent));
        }
        return jsonNodeArray;
    }

    public static AnalyticsEvent toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        AnalyticsEventImpl analyticsEvent = new AnalyticsEventImpl();

        // The name lives under the key "event", the same key fromObject writes, so reading and
        // writing stay symmetric.
        analyticsEvent.setName(jsonNode.getNullableString("event"));
        analyticsEvent.setTimestamp(jsonNode.getInstant("timestamp"));
        analyticsEvent.setApplicationLanguage(jsonNode.getNullableString("applicationLanguage"));
        analyticsEvent.setParams(stringObjectMapSerializer.deserialize(jsonNode, "metadata"));
        analyticsEvent.setContext(stringObjectMapSerializer.deserialize(jsonNode, "context"));
        analyticsEvent.setContent(AnalyticsContentMapper.toObject(jsonNode.getNode("content")));
        // Read with getString rather than getNullableString, then matched by constant name against
        // AnalyticsEventType, the inverse of the name() written by fromObject.
        analyticsEvent.setEventType(SCRATCHEnumUtils.getEnum(AnalyticsEventType.values(), jsonNode.getString("eventType")));
        analyticsEvent.setDestinations(destinationsSetDeserializer.deserialize(jsonNode, "destinations"));

        return analyticsEvent.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(final AnalyticsEvent analyticsEvent) {
        return fromObject(analyticsEvent, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node is validated before the event is checked, so a null node fails even when the
     * event is also null; a null event leaves the node untouched and yields null.
     */
    public static SCRATCHJsonNode fromObject(AnalyticsEvent analyticsEvent, SCRATCHMutableJsonNode mutableJsonNode) {
        Validate.notNull(mutableJsonNode);
        if (analyticsEvent == null) {
            return null;
        }
        mutableJsonNode.set("event", analyticsEvent.getName());
        mutableJsonNode.set("timestamp", analyticsEvent.getTimestamp());
        mutableJsonNode.set("applicationLanguage" , analyticsEvent.getApplicationLanguage());
        stringObjectMapSerializer.serialize(mutableJsonNode, "metadata", analyticsEvent.getParams());
        stringObjectMapSerializer.serialize(mutableJsonNode, "context", analyticsEvent.getContext());
        mutableJsonNode.set("content", AnalyticsContentMapper.fromObject(analyticsEvent.getContent()));
        // Written as the constant's name(), which toObject maps back through SCRATCHEnumUtils; a
        // null type is written as null.
        mutableJsonNode.set("eventType", analyticsEvent.getEventType() != null ? analyticsEvent.getEventType().name() : null);
        destinationsSetSerializer.serialize(mutableJsonNode, "destinations", analyticsEvent.getDestinations());

        return mutableJsonNode;
    }
}
