/*
 * Converts the registration body to and from JSON nodes, with the single key "registrationToken".
 * Reading creates an implementation instance, applies defaults and validates it, so JSON without a
 * token value throws rather than yielding a body. Writing copies the token into a new mutable node
 * from the configured JSON factory, or into a node the caller supplies.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NotificationRegistrationBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NotificationRegistrationBody> {

    @Override
    public NotificationRegistrationBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(NotificationRegistrationBody object) {
        return NotificationRegistrationBodyMapper.fromObject(object).toString();
    }

    /**
     * A null node gives null. A null string value for the token ends in
     * SCRATCHModelNullFieldException from validateNonnull.
     */
    public static NotificationRegistrationBody toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        NotificationRegistrationBodyImpl instance = new NotificationRegistrationBodyImpl();

        instance.setRegistrationToken(node.getNullableString("registrationToken"));
        instance.applyDefaults();
        return instance.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(NotificationRegistrationBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node must be non-null even when the object is null. A null object returns null, not the
     * untouched node.
     */
    public static SCRATCHJsonNode fromObject(NotificationRegistrationBody object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }

        node.set("registrationToken", object.registrationToken());
        return node;
    }
}
