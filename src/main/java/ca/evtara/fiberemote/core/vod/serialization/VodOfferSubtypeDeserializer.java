/*
 * Reads an offer subtype from the string at the key by matching it against the key of each Subtype
 * constant. Unlike the other readers, a value that matches no key falls back to NONE.
 */
package ca.evtara.fiberemote.core.vod.serialization;

import ca.evtara.fiberemote.core.vod.entity.VodOffer;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class VodOfferSubtypeDeserializer {
    public VodOffer.Subtype deserialize(SCRATCHJsonNode jsonNode, String key) {
        String value = jsonNode.getString(key);
        return SCRATCHKeyTypeMapper.fromKey(value, VodOffer.Subtype.values(), VodOffer.Subtype.NONE);
    }
}
