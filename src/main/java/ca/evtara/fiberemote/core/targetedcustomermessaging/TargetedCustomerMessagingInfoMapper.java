/*
 * Converts targeted messaging info between JSON and objects, handing the messages array to
 * NotificationMessageMapper. Reading applies defaults before validating, so an absent
 * displayGroupId, displayOnce or notificationName is filled in rather than rejected. A message in
 * the array that lacks a field still throws from the message mapper. Writing sets all four fields
 * on a new or a given mutable node.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class TargetedCustomerMessagingInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TargetedCustomerMessagingInfo> {
    @Override
    public TargetedCustomerMessagingInfo mapObject(SCRATCHJsonRootNode root) {
        return toObject(root.getObject());
    }

    @Override
    public String objectToString(TargetedCustomerMessagingInfo object) {
        return fromObject(object).toString();
    }

    public static TargetedCustomerMessagingInfo toObject(SCRATCHJsonNode node) {
        // A null node maps to null instead of throwing.
        if (node == null) {
            return null;
        }
        TargetedCustomerMessagingInfoImpl object = new TargetedCustomerMessagingInfoImpl();
        object.setDisplayGroupId(node.getNullableString("displayGroupId"));
        object.setDisplayOnce(node.getNullableBoolean("displayOnce"));
        // If getArray yields null, toList returns null, and the applyDefaults call below
        // substitutes a default list.
        object.setMessages(NotificationMessageMapper.toList(node.getArray("messages")));
        object.setNotificationName(node.getNullableString("notificationName"));
        // Defaults must come before validation; reversing the two would reject any JSON that omits
        // an optional field.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(TargetedCustomerMessagingInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(TargetedCustomerMessagingInfo object, SCRATCHMutableJsonNode node) {
        // The node is checked before the object, so a null node fails even when the object is
        // null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("displayGroupId", object.displayGroupId());
        node.set("displayOnce", object.displayOnce());
        // The messages are written as a nested array through fromList, the mirror of toList when
        // reading.
        node.set("messages", NotificationMessageMapper.fromList(object.messages()));
        node.set("notificationName", object.notificationName());
        return node;
    }
}
