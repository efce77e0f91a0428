/*
 * Converts cast media items between JSON nodes and CastMediaInfo objects, in both directions. The
 * instance methods mapObject and objectToString delegate to the static toObject and fromObject,
 * which hand the nested custom data and metadata to their own mappers. A null node read, or a null
 * item written, gives null rather than an empty object.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastMediaInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaInfo> {

    @Override
    public CastMediaInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastMediaInfo object) {
        return fromObject(object).toString();
    }

    public static CastMediaInfo toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final CastMediaInfoImpl instance = new CastMediaInfoImpl();

        instance.setContentId(node.getNullableString("contentId"));
        instance.setContentType(node.getNullableString("contentType"));
        // Unlike the two string fields, streamType is read with getString and resolved by constant
        // name, which matches the name() that fromObject writes.
        instance.setStreamType(SCRATCHEnumUtils.getEnum(CastMediaInfoStreamType.values(), node.getString("streamType")));
        instance.setCustomData(CastMediaInfoCustomDataMapper.toObject(node.getNode("customData")));
        instance.setMetadata(CastMediaMetadataMapper.toObject(node.getNode("metadata")));

        // applyDefaults returns the same instance unchanged, so the result is exactly the object
        // filled in above.
        return instance.applyDefaults();

    }

    public static SCRATCHJsonNode fromObject(final CastMediaInfo mediaInfo) {
        // Writes into a new mutable node made by the configured JSON factory.
        return fromObject(mediaInfo, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final CastMediaInfo mediaInfo, final SCRATCHMutableJsonNode node) {
        // The target node is validated before the null check, so a null node is rejected even when
        // mediaInfo is null; a null item returns null and leaves the node untouched.
        Validate.notNull(node);
        if (mediaInfo == null) {
            return null;
        }

        node.set("contentId", mediaInfo.getContentId());
        node.set("contentType", mediaInfo.getContentType());
        // Written by constant name, which is what getEnum resolves in toObject.
        node.set("streamType", mediaInfo.getStreamType() != null ? mediaInfo.getStreamType().name() : null);
        node.set("customData", CastMediaInfoCustomDataMapper.fromObject(mediaInfo.getCustomData()));
        node.set("metadata", CastMediaMetadataMapper.fromObject(mediaInfo.getMetadata()));

        return node;
    }
}
