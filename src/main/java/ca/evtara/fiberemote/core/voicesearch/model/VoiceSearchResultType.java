/*
 * Lists voice search result types, each keyed by its own name, and parses a type string from JSON,
 * with UNKNOWN used for a null node and as the fallback.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public enum VoiceSearchResultType implements SCRATCHKeyType {

    UNKNOWN("UNKNOWN"),
    SERIES("SERIES"),
    MOVIE("MOVIE"),
    EPISODE("EPISODE"),
    CHANNEL("CHANNEL");

    private final String key;

    VoiceSearchResultType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }


    public static class VoiceSearchResultTypeDeserializer {

        /**
         * A null node gives UNKNOWN. Otherwise the string under key is matched to a constant's
         * key, with UNKNOWN as the fallback, so "MOVIE" gives MOVIE.
         */
        public VoiceSearchResultType deserialize(SCRATCHJsonNode jsonNode, String key) {
            if (jsonNode == null) {
                return UNKNOWN;
            }
            return SCRATCHKeyTypeMapper.fromKey(jsonNode.getString(key), VoiceSearchResultType.values(), VoiceSearchResultType.UNKNOWN);
        }

    }

}
