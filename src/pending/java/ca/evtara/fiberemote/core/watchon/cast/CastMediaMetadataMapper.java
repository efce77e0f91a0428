package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastMediaMetadataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaMetadata> {

    /**
     * A null node gives null. Title and subtitle may be null. Images are converted as a list by
     * CastMediaImageMapper.
     */
    public static CastMediaMetadata toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final CastMediaMetadataImpl instance = new CastMediaMetadataImpl();

        instance.setTitle(node.getNullableString("title"));
        instance.setSubtitle(node.getNullableString("subtitle"));
        instance.setImages(CastMediaImageMapper.toList(node.getArray("images")));

        return instance.applyDefaults();

    }
}
