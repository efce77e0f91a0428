/*
 * Converts cast setup credentials between a JSON node and a CastSetupMessageCredentials object
 * using four keys: username, organization, credentialsToken and authToken. toObject fills a
 * CastSetupMessageCredentialsImpl, and the fromObject overloads write the same four keys, so a
 * node written here reads back to matching values.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastSetupMessageCredentialsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastSetupMessageCredentials> {

    @Override
    public CastSetupMessageCredentials mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastSetupMessageCredentials object) {
        return fromObject(object).toString();
    }

    public static CastSetupMessageCredentials toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        CastSetupMessageCredentialsImpl object = new CastSetupMessageCredentialsImpl();
        object.setUsername(jsonNode.getNullableString("username"));
        // The organization is carried as its key string and turned back into a constant by looking
        // that key up among all AuthnzOrganization.values(), with null passed as the fallback
        // argument.
        object.setOrganization(SCRATCHKeyTypeMapper.fromKey(jsonNode.getNullableString("organization"), AuthnzOrganization.values(), null));
        object.setCredentialsToken(jsonNode.getNullableString("credentialsToken"));
        object.setAuthToken(jsonNode.getNullableString("authToken"));
        // applyDefaults runs only after every setter, and its return value, not the raw impl, is
        // what callers receive.
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(CastSetupMessageCredentials object) {
        // Convenience overload that fills a new mutable node from the JSON factory in
        // SCRATCHConfiguration.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastSetupMessageCredentials object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the object's null test, so a null node is rejected
        // even when there is nothing to write.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }
        jsonNode.set("username", object.getUsername());
        // A null organization is passed on as null; otherwise its getKey() string is written, the
        // form the fromKey lookup in toObject expects.
        jsonNode.set("organization", object.getOrganization() != null ? object.getOrganization().getKey() : null);
        jsonNode.set("credentialsToken", object.getCredentialsToken());
        jsonNode.set("authToken", object.getAuthToken());
        return jsonNode;
    }

}
