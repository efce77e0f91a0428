/*
 * Converts display notifications to and from JSON with a single "displayGroupId" field. Parsing
 * goes through toObject, which builds the implementation, applies defaults and validates it. A
 * missing or null field therefore makes it throw rather than return a notification, and a null
 * node gives null. Serializing writes the field into a fresh or supplied mutable node and returns
 * that node, or null for a null object.
 */
package ca.evtara.fiberemote.ticore.messaging;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DisplayNotificationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DisplayNotification> {

    @Override
    public DisplayNotification mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DisplayNotification object) {
        return fromObject(object).toString();
    }

    public static DisplayNotification toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        final DisplayNotificationImpl object = new DisplayNotificationImpl();
        object.setDisplayGroupId(jsonNode.getNullableString("displayGroupId"));

        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(DisplayNotification object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(DisplayNotification object, SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node must be non-null even when object is null, since this check runs first.
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }

        mutableJsonNode.set("displayGroupId", object.displayGroupId());

        return mutableJsonNode;
    }

}
