package ca.evtara.fiberemote.core.ppv;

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

/**
 * JSON mapper for PpvEventKey that reads and writes a node with one eventId field. Its list
 * helpers map a JSON array element by element through the single-object methods. Both the
 * single-object and the list conversions return null for null input. ListMapper reuses the static
 * list helpers, so the same rules apply when the payload root is an array.
 */
public class PpvEventKeyMapper
extends SCRATCHHttpJsonBidirectionalMapperImpl<PpvEventKey> {
    @Override
    public PpvEventKey mapObject(SCRATCHJsonRootNode node) {
        return PpvEventKeyMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(PpvEventKey object) {
        return PpvEventKeyMapper.fromObject(object).toString();
    }

    public static PpvEventKey toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        PpvEventKeyImpl object = new PpvEventKeyImpl();
        // Uses the nullable getter, so a missing eventId leaves the id null;
        // PpvEventIdAsEventKeySerialization reads the field with getString instead.
        object.setEventId(node.getNullableString("eventId"));
        return object.applyDefaults();
    }

    public static List<PpvEventKey> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<PpvEventKey> objects = new ArrayList<PpvEventKey>();
        for (int i = 0; i < array.size(); ++i) {
            // Each element goes through toObject, so an element node that is null becomes a null
            // entry, and the list keeps the array's size and order.
            objects.add(PpvEventKeyMapper.toObject(array.getNode(i)));
        }
        // Callers get a list they cannot modify.
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(PpvEventKey object) {
        return PpvEventKeyMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PpvEventKey object, SCRATCHMutableJsonNode node) {
        // The node is validated before the object is checked, so a null node is rejected even for
        // a null key.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("eventId", object.eventId());
        return node;
    }

    /**
     * An empty list gives an empty array; only a null list gives null.
     */
    public static SCRATCHJsonArray fromList(List<PpvEventKey> objectList) {
        if (objectList == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (PpvEventKey object : objectList) {
            // Each key is written to its own new node; for a null key, fromObject returns null,
            // and that null is what gets added.
            array.add(PpvEventKeyMapper.fromObject(object));
        }
        return array;
    }

    /**
     * Mapper for payloads whose root is a JSON array of event keys.
     */
    public static class ListMapper
    extends SCRATCHHttpJsonBidirectionalMapperImpl<List<PpvEventKey>> {
        @Override
        public List<PpvEventKey> mapObject(SCRATCHJsonRootNode node) {
            return PpvEventKeyMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<PpvEventKey> objectList) {
            return PpvEventKeyMapper.fromList(objectList).toString();
        }
    }

}
