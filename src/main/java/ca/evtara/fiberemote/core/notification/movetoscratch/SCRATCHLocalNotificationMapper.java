/*
 * Converts local notifications between JSON nodes and objects, one at a time or as lists. The
 * static toObject and fromObject do the work, and the instance methods inherited from the
 * bidirectional mapper base delegate to them. The nested action goes through the action mapper,
 * while extras go through the shared interface helpers. Both directions use the same nine key
 * names, so a node written by fromObject can be read back by toObject.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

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

public class SCRATCHLocalNotificationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SCRATCHLocalNotification> {
    @Override
    public SCRATCHLocalNotification mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(SCRATCHLocalNotification object) {
        return fromObject(object).toString();
    }

    /**
     * Shared static helpers with no fields of their own, so one of each serves every conversion.
     */
    private static SCRATCHLocalNotification.ExtrasDeserializer extrasDeserializer = new SCRATCHLocalNotification.ExtrasDeserializer();
    private static SCRATCHLocalNotification.ExtrasSerializer extrasSerializer = new SCRATCHLocalNotification.ExtrasSerializer();

    public static SCRATCHLocalNotification toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        // Builds the object through its setters, reading each key on its own, with string keys
        // read through getNullableString. An action or extras node that getNode returns as null
        // leaves that field null.
        SCRATCHLocalNotificationImpl output = new SCRATCHLocalNotificationImpl();
        output.setUniqueId(jsonNode.getNullableString("uniqueId"));
        output.setTitle(jsonNode.getNullableString("title"));
        output.setMessage(jsonNode.getNullableString("message"));
        output.setAction(SCRATCHNotificationActionMapper.toObject(jsonNode.getNode("action")));
        output.setScheduledDate(jsonNode.getInstant("scheduledDate"));
        output.setExtras(extrasDeserializer.deserialize(jsonNode, "extras"));
        output.setRepeatingIntervalInSec(jsonNode.getLong("repeatingIntervalInSec"));
        output.setScheduledSuccessMessage(jsonNode.getNullableString("scheduledSuccessMessage"));
        output.setCancelledSuccessMessage(jsonNode.getNullableString("cancelledSuccessMessage"));

        output.applyDefaults();

        return output;
    }

    public static List<SCRATCHLocalNotification> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<SCRATCHLocalNotification> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            output.add(toObject(jsonArray.getNode(i)));
        }

        // Wraps the list so callers cannot add or remove entries. An empty array gives an empty
        // list, and a null array gives null instead.
        return Collections.unmodifiableList(output);
    }

    public static SCRATCHJsonNode fromObject(SCRATCHLocalNotification object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(SCRATCHLocalNotification object, SCRATCHMutableJsonNode json) {
        // The json check runs before the null-object check, so a null target fails even when there
        // is no object to write. A null object then returns null and leaves the target untouched.
        Validate.notNull(json);

        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonNode jsonNode = json;
        jsonNode.set("uniqueId", object.getUniqueId());
        jsonNode.set("title", object.getTitle());
        jsonNode.set("message", object.getMessage());
        jsonNode.set("action", SCRATCHNotificationActionMapper.fromObject(object.getAction()));
        jsonNode.set("scheduledDate", object.getScheduledDate());
        // Extras are written through the helper onto the same node, and the helper adds no extras
        // key at all when the map is null.
        extrasSerializer.serialize(json, "extras", object.getExtras());
        jsonNode.set("repeatingIntervalInSec", object.getRepeatingIntervalInSec());
        jsonNode.set("scheduledSuccessMessage", object.getScheduledSuccessMessage());
        jsonNode.set("cancelledSuccessMessage", object.getCancelledSuccessMessage());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<SCRATCHLocalNotification> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (SCRATCHLocalNotification object : list) {
            output.add(fromObject(object));
        }

        return output;
    }
}
