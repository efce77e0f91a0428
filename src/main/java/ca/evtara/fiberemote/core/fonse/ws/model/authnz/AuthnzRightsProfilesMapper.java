/*
 * Converts rights profiles between JSON and objects. toObject reads four hyphenated keys into a
 * new AuthnzRightsProfilesImpl, and fromObject writes the same four keys back, either into a fresh
 * node from the configured JSON factory or into a node the caller supplies. The instance methods
 * adapt these static helpers to the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzRightsProfilesMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzRightsProfiles> {

    @Override
    public AuthnzRightsProfiles mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root node to its object node before delegating to toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzRightsProfiles object) {
        return fromObject(object).toString();
    }

    public static AuthnzRightsProfiles toObject(SCRATCHJsonNode source) {
        AuthnzRightsProfiles result = null;
        // A null node yields null rather than an empty object.
        if (source != null) {
            AuthnzRightsProfilesImpl object = new AuthnzRightsProfilesImpl();
            object.setCompanion(source.getNullableString("companion"));
            // The key word order differs from the setter names (in-home-wifi versus WifiInHome);
            // keep these strings identical to those in fromObject so a round trip keeps every
            // field.
            object.setConsumptionWifiInHome(source.getNullableString("consumption-in-home-wifi"));
            object.setConsumptionWifiOutOfHome(source.getNullableString("consumption-out-of-home-wifi"));
            object.setConsumptionMobile(source.getNullableString("consumption-mobile"));

            object.applyDefaults();
            result = object;
        }
        return result;
    }
    public static SCRATCHJsonNode fromObject(AuthnzRightsProfiles source) {
        SCRATCHMutableJsonNode mutableJsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(source, mutableJsonNode);
    }

    public static SCRATCHJsonNode fromObject(AuthnzRightsProfiles source, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before source, so a null node is rejected through Validate.notNull
        // even when source is null.
        Validate.notNull(jsonNode);
        SCRATCHJsonNode result = null;
        // A null source leaves the node untouched and returns null.
        if (source != null) {
            jsonNode.set("companion", source.getCompanion());
            jsonNode.set("consumption-in-home-wifi", source.getConsumptionWifiInHome());
            jsonNode.set("consumption-out-of-home-wifi", source.getConsumptionWifiOutOfHome());
            jsonNode.set("consumption-mobile", source.getConsumptionMobile());
            result = jsonNode;
        }
        return result;
    }
}
