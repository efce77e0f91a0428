/*
 * Converts between JSON nodes and AuthnzOrganizations objects in both directions. The organization
 * list is handled by list serializer and deserializer types that belong to AuthnzOrganization,
 * while the flag is stored under the JSON key oauthLoginEnabled. Reading builds an
 * AuthnzOrganizationsImpl and writing fills a mutable node, new or supplied.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzOrganizationsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzOrganizations> {

    /**
     * One serializer and one deserializer are created once and shared by every call of the static
     * methods.
     */
    private static AuthnzOrganization.ListSerializer listSerializer = new AuthnzOrganization.ListSerializer();
    private static AuthnzOrganization.ListDeserializer listDeserializer = new AuthnzOrganization.ListDeserializer();


    @Override
    public AuthnzOrganizations mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzOrganizations authnzOrganizations) {
        return fromObject(authnzOrganizations).toString();
    }

    public static AuthnzOrganizations toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        AuthnzOrganizationsImpl model = new AuthnzOrganizationsImpl();
        // The deserializer is given the whole node and the key, and it is left to that
        // deserializer to read the organizations field.
        model.setOrganizations(listDeserializer.deserialize(node, "organizations"));
        // The JSON key is oauthLoginEnabled, not the Java field name isOAuthLoginEnabled, so both
        // directions must keep using this key.
        model.setIsOAuthLoginEnabled(node.getBoolean("oauthLoginEnabled"));

        model.applyDefaults();

        return model;
    }

    public static SCRATCHJsonNode fromObject(AuthnzOrganizations model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzOrganizations model, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (model == null) {
            return null;
        }

        // The serializer writes the list into the node under the key itself, instead of returning
        // a value for node.set.
        listSerializer.serialize(node, "organizations", model.getOrganizations());
        node.set("oauthLoginEnabled", model.isOAuthLoginEnabled());

        return node;
    }
}
