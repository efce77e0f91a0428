/*
 * Converts between JSON nodes and AnalyticsReport in both directions. Reading takes the event name
 * from "eventName" and the parameters from "eventParameters". Writing emits only the event name,
 * so a report written and then read back does not carry its parameters.
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AnalyticsReportMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AnalyticsReport>
{
    /**
     * Reads from the root node's object and returns null when that object is absent.
     */
    @Override
    public AnalyticsReport mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Serializes through fromObject on a newly created node.
     */
    @Override
    public String objectToString(AnalyticsReport object)
    {
        return fromObject(object).toString();
    }

    /**
     * One shared stateless instance serves every call to toObject.
     */
    private static EventParameterDeserializer eventParameterDeserializer = new EventParameterDeserializer();

    @SuppressWarnings("unused")
    private static EmptyEventParametersSerializer emptyEventParametersSerializer = new EmptyEventParametersSerializer();

    public static AnalyticsReport toObject(SCRATCHJsonNode objectNode)
    {
        // A missing node yields a null report rather than an empty one.
        if (objectNode == null)
        {
            return null;
        }

        AnalyticsReportImpl object = new AnalyticsReportImpl();

        // The string is matched against the PlaybackAnalyticsEventName constants.
        object.setAnalyticsEventName(SCRATCHEnumUtils.getEnum(PlaybackAnalyticsEventName.values(), objectNode.getString("eventName")));
        object.setAnalyticsEventParameters(eventParameterDeserializer.deserialize(objectNode, "eventParameters"));

        object.applyDefaults();
        return object;
    }

    public static SCRATCHJsonNode fromObject(AnalyticsReport object)
    {
        // Supplies a fresh mutable node from the configured JSON factory, so each call builds its
        // own output.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Only "eventName" is written: the parameters go through EmptyEventParametersSerializer, which
     * writes nothing.
     */
    public static SCRATCHJsonNode fromObject(AnalyticsReport object, SCRATCHMutableJsonNode node)
    {
        // The target node must be non-null even when the report itself is null.
        Validate.notNull(node);
        if (object == null)
        {
            return null;
        }

        // Writes the enum constant's name, or an explicit null when the report has no event name.
        node.set("eventName", object.analyticsEventName() != null ? object.analyticsEventName().name() : null);
        return node;
    }
}
