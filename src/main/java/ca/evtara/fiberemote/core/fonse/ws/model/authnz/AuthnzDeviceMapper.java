/*
 * Converts between JSON nodes and AuthnzDevice objects in both directions, for use as an HTTP JSON
 * mapper. Reading copies six string fields and two lists from the node into a new
 * AuthnzDeviceImpl, handing the network interfaces to AuthnzNetworkInterfaceMapper. Writing sets
 * the same eight keys on a mutable node, either one the caller supplies or a new one from the
 * configured JSON factory.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class AuthnzDeviceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzDevice> {
    @Override
    public AuthnzDevice mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Only the root's object node is converted; the work is done by the static toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzDevice object) {
        return fromObject(object).toString();
    }

    public static AuthnzDevice toObject(SCRATCHJsonNode node) {
        // A null node gives a null device rather than an empty one.
        if (node == null) {
            return null;
        }

        AuthnzDeviceImpl model = new AuthnzDeviceImpl();
        model.setPlatform(node.getNullableString("platform"));
        model.setModel(node.getNullableString("model"));
        model.setName(node.getNullableString("name"));
        model.setVersion(node.getNullableString("version"));
        model.setLanguage(node.getNullableString("language"));
        model.setSerialNumber(node.getNullableString("serialNumber"));
        // Each interface entry goes through AuthnzNetworkInterfaceMapper.toObject, which checks
        // that address and name are both present.
        model.setNetworkInterfaces(AuthnzNetworkInterfaceMapper.toList(node.getArray("networkInterfaces")));
        model.setAdditionalInformations(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("additionalInformations")));

        // Called last, after every field has been read, so that it sees the complete device.
        model.applyDefaults();

        return model;
    }

    public static SCRATCHJsonNode fromObject(AuthnzDevice model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzDevice model, SCRATCHMutableJsonNode node) {
        // The node is checked before the model, so the check still runs when the model is null.
        Validate.notNull(node);

        if (model == null) {
            return null;
        }

        node.set("platform", model.getPlatform());
        node.set("model", model.getModel());
        node.set("name", model.getName());
        node.set("version", model.getVersion());
        node.set("language", model.getLanguage());
        node.set("serialNumber", model.getSerialNumber());
        // The JSON keys written here match the keys toObject reads, so writing a device and
        // reading it back uses the same field names.
        node.set("networkInterfaces", AuthnzNetworkInterfaceMapper.fromList(model.getNetworkInterfaces()));
        node.set("additionalInformations", SCRATCHJsonMapperImpl.stringListToJsonArray(model.getAdditionalInformations()));

        return node;
    }
}
