/*
 * Reads an offer type from the string at the key by matching it against the key of each Type
 * constant. A value that matches no constant's key falls back to UNKNOWN.
 */
package ca.evtara.fiberemote.core.vod.serialization;

import ca.evtara.fiberemote.core.vod.entity.VodOffer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodOfferTypeDeserializer {
    public VodOffer.Type deserialize(SCRATCHJsonNode jsonNode, String key) {
        String value = jsonNode.getString(key);
        return SCRATCHKeyTypeMapper.fromKey(value, VodOffer.Type.values(), VodOffer.Type.UNKNOWN);
    }

}
