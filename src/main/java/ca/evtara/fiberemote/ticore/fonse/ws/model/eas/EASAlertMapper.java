/*
 * Converts a full alert between JSON and the model in both directions. Polygons and circles go
 * through the two shared static serializers under the keys "polygons" and "circles". Messages and
 * audio resources go through their list mappers, times through the node's instant accessors, and
 * the id under "id". Parsing ends with applyDefaults and then validateNonnull, so null lists from
 * the readers become defaults while a missing time or id throws SCRATCHModelNullFieldException.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.EASCircleSerializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.EASPolygonSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class EASAlertMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EASAlert>
{
    /**
     * Static, so one serializer pair is shared by every mapper instance and every static call.
     */
    private static EASCircleSerializer circleSerializer = new EASCircleSerializer();
    private static EASPolygonSerializer polygonSerializer = new EASPolygonSerializer();

    @Override
    public EASAlert mapObject(SCRATCHJsonRootNode source)
    {
        return toObject(source.getObject());
    }

    @Override
    public String objectToString(EASAlert instance)
    {
        return fromObject(instance).toString();
    }

    public static EASAlert toObject(SCRATCHJsonNode jsonNode)
    {
        // A null input yields null rather than an empty alert.
        if (jsonNode == null) return null;
        EASAlertImpl instance = new EASAlertImpl();
        instance.setPolygons(polygonSerializer.deserialize(jsonNode, "polygons"));
        instance.setCircles(circleSerializer.deserialize(jsonNode, "circles"));
        instance.setMessages(EASMessageMapper.toList(jsonNode.getArray("messages")));
        instance.setAudioResources(EASAudioResourceMapper.toList(jsonNode.getArray("audioResources")));
        instance.setStartTime(jsonNode.getInstant("startTime"));
        instance.setStopTime(jsonNode.getInstant("stopTime"));
        instance.setAlertId(jsonNode.getNullableString("id"));

        // Defaults must run before validation; reversing them would reject alerts that merely lack
        // a list.
        return instance.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(EASAlert instance)
    {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EASAlert instance, SCRATCHMutableJsonNode jsonNode)
    {
        // Checked before the instance, so a null node throws even for a null alert.
        Validate.notNull(jsonNode);

        if (instance == null) return null;
        polygonSerializer.serialize(jsonNode, "polygons", instance.getPolygons());
        circleSerializer.serialize(jsonNode, "circles", instance.getCircles());
        jsonNode.set("messages", EASMessageMapper.fromList(instance.getMessages()));
        jsonNode.set("audioResources", EASAudioResourceMapper.fromList(instance.getAudioResources()));
        jsonNode.set("startTime", instance.getStartTime());
        jsonNode.set("stopTime", instance.getStopTime());
        jsonNode.set("id", instance.getAlertId());
        return jsonNode;
    }
}
