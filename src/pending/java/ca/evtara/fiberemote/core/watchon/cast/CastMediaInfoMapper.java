package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastMediaInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaInfo> {

    /**
     * A null node gives null, not an empty object. contentId and contentType may come out null.
     */
    public static CastMediaInfo toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final CastMediaInfoImpl instance = new CastMediaInfoImpl();

        instance.setContentId(node.getNullableString("contentId"));
        instance.setContentType(node.getNullableString("contentType"));
        // streamType is read with getString, unlike the nullable reads around it. It is resolved
        // against the CastMediaInfoStreamType constants, so renaming a constant changes which JSON
        // strings resolve.
        instance.setStreamType(SCRATCHEnumUtils.getEnum(CastMediaInfoStreamType.values(), node.getString("streamType")));
        // Nested objects go through their own mappers. An absent metadata node yields null
        // metadata.
        instance.setCustomData(CastMediaInfoCustomDataMapper.toObject(node.getNode("customData")));
        instance.setMetadata(CastMediaMetadataMapper.toObject(node.getNode("metadata")));

        return instance.applyDefaults();

    }
}
