/*
 * Converts between JSON nodes and VoiceSearchImage. The "ratio" field goes through an
 * ArtworkRatioSerializer in both directions, and "url" is read or written as a plain string. No
 * validation is applied, so a node missing both keys still yields an image with null fields.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.artwork.ArtworkRatioSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VoiceSearchImageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VoiceSearchImage> {
    @Override
    public VoiceSearchImage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VoiceSearchImage object) {
        return fromObject(object).toString();
    }

    /**
     * One serializer instance shared by every call, static like the conversion methods that use
     * it.
     */
    private static ArtworkRatioSerializer artworkRatioSerializer = new ArtworkRatioSerializer();

    /**
     * A null node yields null; otherwise the ratio and URL are stored as read, without checks.
     */
    public static VoiceSearchImage toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        VoiceSearchImageImpl object = new VoiceSearchImageImpl();
        object.setRatio(artworkRatioSerializer.deserialize(node, "ratio"));
        object.setUrl(node.getNullableString("url"));
        object.applyDefaults();
        return object;
    }

    public static SCRATCHJsonNode fromObject(VoiceSearchImage object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * previousNode must be non-null even for a null object, which returns null without writing to
     * the node.
     */
    public static SCRATCHJsonNode fromObject(VoiceSearchImage object, SCRATCHMutableJsonNode previousNode) {
        Validate.notNull(previousNode);
        if (object == null) {
            return null;
        }
        artworkRatioSerializer.serialize(previousNode, "ratio", object.getRatio());
        previousNode.set("url", object.getUrl());
        return previousNode;
    }
}
