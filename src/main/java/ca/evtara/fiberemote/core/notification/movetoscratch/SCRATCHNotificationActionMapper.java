/*
 * Converts notification actions between JSON nodes and objects using the title and route keys. The
 * local notification mapper calls the static methods here for its nested action node.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class SCRATCHNotificationActionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SCRATCHNotificationAction> {
    @Override
    public SCRATCHNotificationAction mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(SCRATCHNotificationAction object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives a null action, which lets the local notification mapper pass its action
     * node straight through when that node is null.
     */
    public static SCRATCHNotificationAction toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        SCRATCHNotificationActionImpl output = new SCRATCHNotificationActionImpl();
        output.setTitle(jsonNode.getNullableString("title"));
        output.setRoute(jsonNode.getNullableString("route"));

        output.applyDefaults();

        return output;
    }

    public static SCRATCHJsonNode fromObject(SCRATCHNotificationAction object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(SCRATCHNotificationAction object, SCRATCHMutableJsonNode json) {
        // Checks the target before the object, so a null target fails even for a null action. A
        // null action returns null and leaves the target untouched.
        Validate.notNull(json);

        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonNode jsonNode = json;
        jsonNode.set("title", object.getTitle());
        jsonNode.set("route", object.getRoute());

        return jsonNode;
    }
}
