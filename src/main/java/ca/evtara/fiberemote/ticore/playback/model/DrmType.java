/*
 * Lists DRM kinds, each tied to a fixed lowercase string key, and turns a JSON string field into
 * one of these constants. The Deserializer reads the string stored under the given key and passes
 * UNKNOWN as the fallback to the key mapper.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public enum DrmType implements SCRATCHKeyTypeWithValue<DrmType> {
    UNKNOWN("unknown"),
    FAIR_PLAY("fairplay"),
    WIDEVINE("widevine"),
    PLAY_READY("playready"),
    ERICSSON("edrm");

    private final String key;

    DrmType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public DrmType getValue() {
        return this;
    }

    public static class Deserializer {
        public DrmType deserialize(SCRATCHJsonNode jsonNode, String key) {
            return SCRATCHKeyTypeMapper.fromKey(jsonNode.getString(key), DrmType.values(), DrmType.UNKNOWN);
        }
    }
}
