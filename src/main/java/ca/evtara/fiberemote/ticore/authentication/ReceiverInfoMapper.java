/*
 * Converts ReceiverInfo values to and from JSON nodes using the keys receiverId, modelNumber,
 * isConnected, isHiddenByPreferences and displayName, with the same names in both directions.
 * Reading starts from the root's object node. Writing uses a fresh mutable node from the
 * configured JSON factory, and fromList repeats that for each element to build a JSON array.
 */
package ca.evtara.fiberemote.ticore.authentication;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class ReceiverInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReceiverInfo> {
    @Override
    public ReceiverInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ReceiverInfo object) {
        return fromObject(object).toString();
    }

    public static ReceiverInfo toObject(SCRATCHJsonNode node) {
        // A null node maps to null, not to a default receiver.
        if (node == null) {
            return null;
        }
        ReceiverInfoImpl receiverInfo = new ReceiverInfoImpl();
        receiverInfo.setReceiverId(node.getNullableString("receiverId"));
        receiverInfo.setModelNumber(node.getNullableString("modelNumber"));
        // The two flags are read with getBoolean and the three strings with nullable getters.
        receiverInfo.setIsConnected(node.getBoolean("isConnected"));
        receiverInfo.setIsHiddenByPreferences(node.getBoolean("isHiddenByPreferences"));
        receiverInfo.setDisplayName(node.getNullableString("displayName"));

        return receiverInfo.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(ReceiverInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReceiverInfo object, SCRATCHMutableJsonNode node) {
        // The target node is validated first, so a null node fails even for a null object; a null
        // object returns null without writing to the node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("receiverId", object.receiverId());
        node.set("modelNumber", object.modelNumber());
        node.set("isConnected", object.isConnected());
        node.set("isHiddenByPreferences", object.isHiddenByPreferences());
        node.set("displayName", object.displayName());

        return node;
    }
    public static SCRATCHJsonArray fromList(List<ReceiverInfo> list) {
        // A null list gives null, while an empty list gives an empty array.
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ReceiverInfo item : list) {
            // Each element gets its own new node, in list order; a null element turns into null
            // from fromObject and is passed to add as is.
            array.add(fromObject(item));
        }
        return array;
    }
}
