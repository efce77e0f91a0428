/*
 * Converts multi-factor authentication parameters to and from JSON objects with username and
 * password keys. The static toObject and fromObject do the work, and the two overrides adapt them
 * to the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class MultiFactorAuthenticationParametersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MultiFactorAuthenticationParameters> {

    @Override
    public MultiFactorAuthenticationParameters mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(MultiFactorAuthenticationParameters object) {
        // A null object makes fromObject return null, and calling toString on that throws
        // NullPointerException.
        return fromObject(object).toString();
    }

    public static MultiFactorAuthenticationParameters toObject(SCRATCHJsonNode jsonNode) {
        // A null node maps to null rather than to an empty parameters object.
        if (jsonNode == null) {
            return null;
        }

        MultiFactorAuthenticationParametersImpl result = new MultiFactorAuthenticationParametersImpl();
        result.setUsername(jsonNode.getNullableString("username"));
        result.setPassword(jsonNode.getNullableString("password"));

        return result.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(MultiFactorAuthenticationParameters object) {
        // Writes into a new mutable node taken from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(MultiFactorAuthenticationParameters object, SCRATCHMutableJsonNode jsonNode) {
        // The node is validated before object is tested for null, so the check applies even on
        // calls that return null.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }

        jsonNode.set("username", object.getUsername());
        jsonNode.set("password", object.getPassword());

        return jsonNode;
    }
}
