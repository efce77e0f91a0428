/*
 * Converts notification messages between JSON and objects, as single nodes and as arrays. Reading
 * takes title, message and language as nullable strings, then validateNonnull throws if any of
 * them is missing. A JSON message must therefore carry all three. Writing sets the three fields on
 * a new or a given mutable node.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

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

public class NotificationMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NotificationMessage> {
    @Override
    public NotificationMessage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NotificationMessage object) {
        return fromObject(object).toString();
    }

    public static NotificationMessage toObject(SCRATCHJsonNode node) {
        // A null node maps to null instead of throwing, which lets callers pass optional nodes
        // straight through.
        if (node == null) {
            return null;
        }
        NotificationMessageImpl object = new NotificationMessageImpl();
        object.setTitle(node.getNullableString("title"));
        object.setMessage(node.getNullableString("message"));
        object.setLanguage(node.getNullableString("language"));
        // applyDefaults fills nothing for this type, so the validation that follows is what
        // rejects missing fields.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<NotificationMessage> toList(SCRATCHJsonArray list) {
        if (list == null) {
            return null;
        }
        List<NotificationMessage> out = new ArrayList<NotificationMessage>();
        // A single invalid element throws from toObject and aborts the whole list.
        for (int i = 0; i < list.size(); i++) {
            out.add(toObject(list.getNode(i)));
        }
        // The result is unmodifiable, so callers cannot add to or remove from a mapped message
        // list.
        return Collections.unmodifiableList(out);
    }

    public static SCRATCHJsonNode fromObject(NotificationMessage object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(NotificationMessage object, SCRATCHMutableJsonNode node) {
        // The node is checked before the object, so a null node fails even when the object is
        // null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("title", object.title());
        node.set("message", object.message());
        node.set("language", object.language());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<NotificationMessage> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray out = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (NotificationMessage object : list) {
            // A null element makes fromObject return null, and that null is added to the array as
            // it is.
            out.add(fromObject(object));
        }
        return out;
    }
}
