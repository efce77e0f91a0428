/*
 * Converts between JSON nodes and AuthnzPermission objects, carrying a single integer timeout.
 * Reading creates an AuthnzPermissionImpl, sets the timeout from the node and calls applyDefaults;
 * writing puts the timeout under the same key on a new or supplied mutable node.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzPermissionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzPermission> {
    @Override
    public AuthnzPermission mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzPermission authnzPermission) {
        return fromObject(authnzPermission).toString();
    }

    public static AuthnzPermission toObject(SCRATCHJsonNode node) {
        if (node == null) {
            // A null node gives a null permission.
            return null;
        }

        AuthnzPermissionImpl model = new AuthnzPermissionImpl();
        // The value is read with getInt, so timeout is handled as an int on the way in and written
        // back as one.
        model.setTimeout(node.getInt("timeout"));

        model.applyDefaults();

        return model;
    }

    public static SCRATCHJsonNode fromObject(AuthnzPermission model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzPermission model, SCRATCHMutableJsonNode node) {
        // As in the other mappers, the node is checked before the null model case returns null.
        Validate.notNull(node);

        if (model == null) {
            return null;
        }

        node.set("timeout", model.getTimeout());

        return node;
    }
}
