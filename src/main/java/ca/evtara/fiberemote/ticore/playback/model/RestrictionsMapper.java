/*
 * Converts restrictions between JSON and objects: the bitrate list is held in JSON as an array of
 * string keys and in the object as BitrateRestriction values, with the key-type mapper translating
 * in each direction.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class RestrictionsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Restrictions> {
    @Override
    public Restrictions mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Restrictions object) {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node; otherwise builds a RestrictionsImpl from the bitrate key.
     */
    public static Restrictions toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
    
        RestrictionsImpl result = new RestrictionsImpl();

        // Reads the bitrate array as strings, then maps each key to the BitrateRestriction whose
        // key matches.
        result.setBitrate(SCRATCHKeyTypeMapper.fromKeys(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("bitrate")), BitrateRestriction.values()));

        result.applyDefaults();
        return result;
    }

    public static SCRATCHJsonNode fromObject(Restrictions model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target is checked before the model, so a null target fails even for a null model, which
     * returns null.
     */
    public static SCRATCHJsonNode fromObject(Restrictions model, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (model == null) {
            return null;
        }
    
        // Turns each restriction back into its key string before writing the array, the reverse of
        // toObject.
        result.set("bitrate", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(model.bitrate())));

        return result;
    }
}
