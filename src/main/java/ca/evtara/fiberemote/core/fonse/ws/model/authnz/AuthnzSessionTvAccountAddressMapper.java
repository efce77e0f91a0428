/*
 * Converts a TV account address between its JSON form and the model, using the keys address1,
 * address2 and postalCode in both directions. mapObject and objectToString serve the HTTP mapper
 * base class and delegate to the static toObject and fromObject. Because those two are public and
 * static, they can be called without a mapper instance.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class AuthnzSessionTvAccountAddressMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSessionTvAccountAddress>
{
    @Override
    public AuthnzSessionTvAccountAddress mapObject(SCRATCHJsonRootNode rootNode)
    {
        // Unwraps the root to its object node and hands that node to toObject.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSessionTvAccountAddress object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null; missing keys stay null.
     */
    public static AuthnzSessionTvAccountAddress toObject(SCRATCHJsonNode scratchJsonNode)
    {
        if (scratchJsonNode == null)
        {
            return null;
        }
        AuthnzSessionTvAccountAddressImpl address = new AuthnzSessionTvAccountAddressImpl();
        address.setAddress1(scratchJsonNode.getNullableString("address1"));
        address.setAddress2(scratchJsonNode.getNullableString("address2"));
        address.setPostalCode(scratchJsonNode.getNullableString("postalCode"));
        // Runs after all three setters, so the defaults see the parsed values.
        address.applyDefaults();
        return address;
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountAddress address)
    {
        // Writes into a new mutable node from the configured JSON factory, so each call returns
        // its own node.
        return fromObject(address, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountAddress address, SCRATCHMutableJsonNode scratchJsonNode)
    {
        // The target node is validated before the address is looked at, whatever the address is.
        Validate.notNull(scratchJsonNode);
        if (address == null)
        {
            return null;
        }
        // Null fields are passed to set unchanged. The keys match those toObject reads, so a round
        // trip keeps all three values.
        scratchJsonNode.set("address1", address.getAddress1());
        scratchJsonNode.set("address2", address.getAddress2());
        scratchJsonNode.set("postalCode", address.getPostalCode());
        return scratchJsonNode;
    }
}
