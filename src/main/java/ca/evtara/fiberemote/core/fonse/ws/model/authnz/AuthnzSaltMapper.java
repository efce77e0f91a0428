/*
 * Converts salts between JSON and AuthnzSalt through the single key salt. toObject builds an
 * AuthnzSaltImpl from a node, and fromObject writes that key into a fresh or supplied mutable
 * node. The instance methods wrap these statics for the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzSaltMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSalt> {

    @Override
    public AuthnzSalt mapObject(SCRATCHJsonRootNode jsonNode) {
        return toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSalt object) {
        return fromObject(object).toString();
    }

    public static AuthnzSalt toObject(SCRATCHJsonNode source) {
        AuthnzSalt result = null;
        // A null node gives a null result rather than an object with a null salt.
        if (source != null) {
            AuthnzSaltImpl object = new AuthnzSaltImpl();
            object.setSalt(source.getNullableString("salt"));

            object.applyDefaults();
            result = object;
        }
        return result;
    }
    public static SCRATCHJsonNode fromObject(AuthnzSalt source) {
        SCRATCHMutableJsonNode mutableJsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(source, mutableJsonNode);
    }

    public static SCRATCHJsonNode fromObject(AuthnzSalt source, SCRATCHMutableJsonNode jsonNode) {
        // Rejects a null target node before looking at source; a null source then returns null
        // without writing to the node.
        Validate.notNull(jsonNode);
        SCRATCHJsonNode result = null;
        if (source != null) {
            jsonNode.set("salt", source.getSalt());
            result = jsonNode;
        }
        return result;
    }
}
