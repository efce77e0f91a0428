/*
 * Converts AlternateStreamingUrl to and from JSON objects with the fields name, url and type.
 * Reading goes through mapObject or toList to toObject, which fills a Builder and then requires
 * every field to be non-null. Writing goes through objectToString or fromList to fromObject, which
 * stores the type as its key string. The static helpers return null for a null object, node or
 * list.
 */
package ca.evtara.fiberemote.ticore.playback.model;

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

public class AlternateStreamingUrlMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AlternateStreamingUrl> {
    @Override
    public AlternateStreamingUrl mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AlternateStreamingUrl object) {
        return fromObject(object).toString();
    }

    /**
     * A single deserializer shared by every call turns the type field into a StreamingUrlType.
     */
    private static StreamingUrlType.Deserializer serializer_ca_evtara_fiberemote_ticore_playback_model_StreamingUrlType_Deserializer = new StreamingUrlType.Deserializer();

    public static AlternateStreamingUrl toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) return null;
        
        AlternateStreamingUrlImpl.Builder builder = AlternateStreamingUrlImpl.builder();
        builder.name(jsonNode.getNullableString("name"));
        builder.url(jsonNode.getNullableString("url"));
        builder.type(serializer_ca_evtara_fiberemote_ticore_playback_model_StreamingUrlType_Deserializer.deserialize(jsonNode, "type"));
        AlternateStreamingUrlImpl object = builder.build();
        // Throws SCRATCHModelNullFieldException if name, url or type comes back null, so an
        // incomplete entry is never returned.
        return object.validateNonnull();
    }

    public static List<AlternateStreamingUrl> toList(SCRATCHJsonArray list) {
        if (list == null) return null;
        
        List<AlternateStreamingUrl> array = new ArrayList<AlternateStreamingUrl>();
        for (int i = 0; i < list.size(); i++) {
            array.add(AlternateStreamingUrlMapper.toObject(list.getNode(i)));
        }
        // The returned list cannot be modified, and each element comes from toObject, so one
        // incomplete entry fails the whole list.
        return Collections.unmodifiableList(array);
    }

    public static SCRATCHJsonNode fromObject(AlternateStreamingUrl object) {
        return AlternateStreamingUrlMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AlternateStreamingUrl object, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before the object, so even a null object needs a non-null node.
        Validate.notNull(jsonNode);
        if (object == null) return null;
        
        jsonNode.set("name", object.name());
        jsonNode.set("url", object.url());
        // Writing requires a non-null type, because its key is read directly.
        jsonNode.set("type", object.type().getKey());
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<AlternateStreamingUrl> objects) {
        if (objects == null) return null;
        
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (AlternateStreamingUrl object :  objects) {
            // Each element is written into its own fresh node from fromObject(object).
            array.add(AlternateStreamingUrlMapper.fromObject(object));
        }
        return array;
    }

}
