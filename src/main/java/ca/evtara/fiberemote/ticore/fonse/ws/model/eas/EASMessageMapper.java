/*
 * Converts between JSON nodes and EASMessage values in both directions, for the HTTP mapper hooks
 * and through static helpers. Reading goes mapObject to toObject, which fills an EASMessageImpl
 * from the "language", "title" and "description" keys, then validateNonnull throws if any of the
 * three is null. Writing goes objectToString to fromObject, which sets the same keys that reading
 * uses.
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

public class EASMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EASMessage> {
    @Override
    public EASMessage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EASMessage object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null; if any of the three values reads as null,
     * SCRATCHModelNullFieldException is thrown instead of a partial message being returned.
     */
    public static EASMessage toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        EASMessageImpl impl = new EASMessageImpl();
        impl.setLocaleCode(node.getNullableString("language"));
        impl.setTitle(node.getNullableString("title"));
        impl.setDescription(node.getNullableString("description"));
        impl.applyDefaults();
        return impl.validateNonnull();
    }
    /**
     * A null array maps to null, not to an empty list; one invalid element throws and aborts the
     * whole list.
     */
    public static List<EASMessage> toList(SCRATCHJsonArray nodes) {
        if (nodes == null) return null;
        List<EASMessage> objs = new ArrayList<EASMessage>();
        for (int i=0; i < nodes.size(); i++) {
            objs.add(toObject(nodes.getNode(i)));
        }
        return Collections.unmodifiableList(objs);
    }
    public static SCRATCHJsonNode fromObject(EASMessage obj) {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    /**
     * node is validated before obj is checked, so a null node fails even for a null message; a
     * null message returns null and leaves the node unchanged.
     */
    public static SCRATCHJsonNode fromObject(EASMessage obj, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (obj == null) return null;
        node.set("language", obj.getLocaleCode());
        node.set("title", obj.getTitle());
        node.set("description", obj.getDescription());
        return node;
    }
    /**
     * Each message gets a fresh node from the one-argument fromObject.
     */
    public static SCRATCHJsonArray fromList(List<EASMessage> objs) {
        if (objs == null) return null;
        SCRATCHMutableJsonArray nodes = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EASMessage obj : objs) {
            nodes.add(fromObject(obj));
        }
        return nodes;
    }
}
