/*
 * Converts cast media metadata between JSON nodes and objects: toObject reads title, subtitle and
 * an images array, handing the array to the image mapper, and fromObject writes the same three
 * keys back. mapObject and objectToString route to these static methods.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastMediaMetadataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaMetadata> {

    @Override
    public CastMediaMetadata mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastMediaMetadata object) {
        return fromObject(object).toString();
    }

    public static CastMediaMetadata toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final CastMediaMetadataImpl instance = new CastMediaMetadataImpl();

        instance.setTitle(node.getNullableString("title"));
        instance.setSubtitle(node.getNullableString("subtitle"));
        // The images list comes from the images array through the image mapper's list conversion.
        instance.setImages(CastMediaImageMapper.toList(node.getArray("images")));

        return instance.applyDefaults();

    }

    public static SCRATCHJsonNode fromObject(final CastMediaMetadata metadata) {
        return fromObject(metadata, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final CastMediaMetadata metadata, final SCRATCHMutableJsonNode node) {
        // The node is validated before the null check, so a null node is rejected even when
        // metadata is null; null metadata returns null and writes nothing.
        Validate.notNull(node);
        if (metadata == null) {
            return null;
        }

        node.set("title", metadata.getTitle());
        node.set("subtitle", metadata.getSubtitle());
        node.set("images", CastMediaImageMapper.fromList(metadata.getImages()));

        return node;
    }
}
