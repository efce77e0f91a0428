/*
 * Converts between JSON nodes and AuthnzNetworkInterface objects, one at a time or as lists.
 * Reading takes the address as a nullable string and matches the name string against the Name
 * keys, then runs validateNonnull so an interface missing either value throws instead of being
 * returned. Writing sets the address and the name's key, and the list methods apply the
 * single-object methods to each element in order.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthnzNetworkInterfaceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzNetworkInterface> {
    @Override
    public AuthnzNetworkInterface mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzNetworkInterface object) {
        return fromObject(object).toString();
    }

    public static AuthnzNetworkInterface toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        AuthnzNetworkInterfaceImpl model = new AuthnzNetworkInterfaceImpl();
        model.setAddress(node.getNullableString("address"));
        // The third argument to fromKey is null, so whatever fallback it returns for a key outside
        // eth0 and wlan0 is null, which validateNonnull then rejects.
        model.setName(SCRATCHKeyTypeMapper.fromKey(node.getString("name"), AuthnzNetworkInterface.Name.values(), null));

        model.applyDefaults();

        return model.validateNonnull();
    }

    public static List<AuthnzNetworkInterface> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<AuthnzNetworkInterface> list = new ArrayList<>();
        // Entries are read by index, so the list keeps the JSON order; a null entry node becomes a
        // null element.
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }

        // Callers get a list they cannot add to or remove from.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(AuthnzNetworkInterface model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzNetworkInterface model, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (model == null) {
            return null;
        }

        node.set("address", model.getAddress());
        // The enum is written as its key string, for example WLAN0 as "wlan0", which is the form
        // toObject matches on.
        node.set("name", model.getName().getKey());

        return node;
    }

    public static SCRATCHJsonArray fromList(List<AuthnzNetworkInterface> list) {
        // A null list gives a null array, not an empty one, just as toList gives null for a null
        // array.
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (AuthnzNetworkInterface item : list) {
            // Each element gets its own new node from the one-argument fromObject.
            array.add(fromObject(item));
        }

        return array;
    }
}
