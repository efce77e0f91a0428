/*
 * Converts VOD media between JSON nodes and VodMediaImpl objects, one node or a whole array at a
 * time. Reading goes toObject, which sets the id directly and runs the platform, type and
 * resolution fields through shared deserializers. Writing goes fromObject, which turns each enum
 * into its getKey string. The framework entry points mapObject and objectToString simply hand off
 * to these static methods.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.vod.serialization.VodMediaPlatformDeserializer;
import ca.evtara.fiberemote.core.vod.serialization.VodMediaTypeDeserializer;
import ca.evtara.fiberemote.ticore.vod.serialization.ResolutionDeserializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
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

public class VodMediaMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodMedia>
{
    @Override
    public VodMedia mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Unwraps the root's object node and maps it with toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodMedia object)
    {
        // Serializes through fromObject using a fresh node, then renders that node as text.
        return fromObject(object).toString();
    }

    /**
     * These stateless deserializer instances are shared by every static call in this class.
     */
    private static VodMediaPlatformDeserializer vodMediaPlatformDeserializer = new VodMediaPlatformDeserializer();
    private static VodMediaTypeDeserializer vodMediaTypeDeserializer = new VodMediaTypeDeserializer();
    private static ResolutionDeserializer resolutionDeserializer = new ResolutionDeserializer();

    public static VodMedia toObject(SCRATCHJsonNode jsonNode)
    {
        // A missing node maps to null, not to an empty media object.
        if (jsonNode == null) { return null; }

        VodMediaImpl modelObjectVodMedia = new VodMediaImpl();

        // A missing mediaId becomes null; each deserializer reads its own named field from the
        // same node.
        modelObjectVodMedia.setMediaId(jsonNode.getNullableString("mediaId"));
        modelObjectVodMedia.setPlatform(vodMediaPlatformDeserializer.deserialize(jsonNode, "platform"));
        modelObjectVodMedia.setType(vodMediaTypeDeserializer.deserialize(jsonNode, "type"));
        modelObjectVodMedia.setResolution(resolutionDeserializer.deserialize(jsonNode, "resolution"));

        // Runs after every setter, so a default could only fill fields that the JSON left empty.
        modelObjectVodMedia.applyDefaults();

        return modelObjectVodMedia;
    }

    public static List<VodMedia> toList(SCRATCHJsonArray jsonArrayObject)
    {
        // A null array gives null, while an empty array gives an empty list.
        if (jsonArrayObject == null) { return null; }

        List<VodMedia> vodMediaList = new ArrayList<VodMedia>();

        for (int i = 0; i < jsonArrayObject.size(); i++)
        {
            SCRATCHJsonNode vodMedia = jsonArrayObject.getNode(i);
            // Elements are converted in array order, and each one goes through toObject on its
            // own.
            vodMediaList.add(toObject(vodMedia));
        }

        // Callers get a read-only view; any add or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(vodMediaList);
    }

    public static SCRATCHJsonNode fromObject(VodMedia vodMedia)
    {
        // Builds an empty mutable node from the configured JSON factory and fills it.
        SCRATCHMutableJsonNode vodMediaNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(vodMedia, vodMediaNode);
    }

    public static SCRATCHJsonNode fromObject(VodMedia vodMedia, SCRATCHMutableJsonNode vodMediaNode)
    {
        // The target node is checked before the media, so a null node fails even when the media is
        // null.
        Validate.notNull(vodMediaNode);

        if (vodMedia == null)
        {
            return null;
        }

        vodMediaNode.set("mediaId", vodMedia.getMediaId());
        // Each enum is written as its getKey string, and a null enum is written as a null value.
        vodMediaNode.set("platform", vodMedia.getPlatform() != null ? vodMedia.getPlatform().getKey() : null);
        vodMediaNode.set("type", vodMedia.getType() != null ? vodMedia.getType().getKey() : null);
        vodMediaNode.set("resolution", vodMedia.getResolution() != null ? vodMedia.getResolution().getKey() : null);

        return vodMediaNode;
    }

    public static SCRATCHJsonArray fromList(List<VodMedia> vodMediaList)
    {
        // A null list gives null. Otherwise each element becomes its own fresh node, added in list
        // order.
        if (vodMediaList == null) { return null; }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VodMedia modelObjectVodMedia : vodMediaList)
        {
            SCRATCHJsonNode vodMediaJsonNode = VodMediaMapper.fromObject(modelObjectVodMedia);
            jsonArray.add(vodMediaJsonNode);
        }

        return jsonArray;
    }
}
