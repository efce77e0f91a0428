/*
 * Reads a media platform from the string at the key by matching it against the key of each
 * Platform constant. A value that matches no constant's key falls back to UNKNOWN.
 */
package ca.evtara.fiberemote.core.vod.serialization;

import ca.evtara.fiberemote.core.vod.entity.VodMedia;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodMediaPlatformDeserializer {
    public VodMedia.Platform deserialize(SCRATCHJsonNode jsonNode, String key) {
        String value = jsonNode.getString(key);
        return SCRATCHKeyTypeMapper.fromKey(value, VodMedia.Platform.values(), VodMedia.Platform.UNKNOWN);
    }
}
