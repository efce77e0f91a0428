/*
 * Converts between JSON nodes and EASAudioResource values in both directions, for the HTTP mapper
 * hooks and through static helpers. Reading goes mapObject to toObject, which fills an
 * EASAudioResourceImpl from the "language", "audioId" and "url" keys, applies defaults and returns
 * the result of validateNonnull. Writing goes objectToString to fromObject, which sets the same
 * three keys on a mutable node. The list helpers run the single-item conversions on each element
 * in order.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EASAudioResourceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EASAudioResource> {
    @Override
    public EASAudioResource mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EASAudioResource object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null instead of an object, so callers must handle a null result.
     */
    public static EASAudioResource toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        EASAudioResourceImpl impl = new EASAudioResourceImpl();
        impl.setLocaleCode(node.getNullableString("language"));
        impl.setAudioId(node.getNullableString("audioId"));
        impl.setAudioUrl(node.getNullableString("url"));
        impl.applyDefaults();
        return impl.validateNonnull();
    }
    /**
     * A null array maps to null, not to an empty list; the returned list keeps the array's order
     * and is unmodifiable.
     */
    public static List<EASAudioResource> toList(SCRATCHJsonArray nodes) {
        if (nodes == null) return null;
        List<EASAudioResource> objs = new ArrayList<EASAudioResource>();
        for (int i=0; i < nodes.size(); i++) {
            objs.add(toObject(nodes.getNode(i)));
        }
        return Collections.unmodifiableList(objs);
    }
    public static SCRATCHJsonNode fromObject(EASAudioResource obj) {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    /**
     * The node is checked before obj, so a null node fails through Validate even when obj is null;
     * a null obj then returns null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(EASAudioResource obj, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (obj == null) return null;
        node.set("language", obj.getLocaleCode());
        node.set("audioId", obj.getAudioId());
        node.set("url", obj.getAudioUrl());
        return node;
    }
    /**
     * Each element goes through the one-argument fromObject, so every entry gets its own fresh
     * node.
     */
    public static SCRATCHJsonArray fromList(List<EASAudioResource> objs) {
        if (objs == null) return null;
        SCRATCHMutableJsonArray nodes = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EASAudioResource obj : objs) {
            nodes.add(fromObject(obj));
        }
        return nodes;
    }
}
